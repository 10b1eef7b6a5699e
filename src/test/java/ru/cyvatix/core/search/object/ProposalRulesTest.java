/*
 * Checks flight-time arithmetic, stop-over ranges, rating and id generation on the new Proposal
 * model and on the legacy TicketData, using one fixed route. Proposals are built by passing
 * single-quoted JSON through SearchDataParser. Legacy tickets come from the same JSON with its
 * keys renamed to the old field names and read with Gson. Both models therefore see identical
 * flights and must give the same numbers.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.StringUtils;
import ru.cyvatix.core.legacy.search.object.OldFlightData;
import ru.cyvatix.core.legacy.search.object.TicketData;
import ru.cyvatix.core.search.params.Passengers;
import ru.cyvatix.core.search.parsing.SearchDataParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** Route: MOW-LED-AER out (90 + 60 layover + 150 minutes), AER-MOW back (180 minutes). */
public class ProposalRulesTest {
    private static final long DAY = 1748736000L; // 2025-06-01 00:00 UTC, seconds

    /** Carrier, number, arrival and departure of each flight, as both ids chain them. */
    private static final String FLIGHTS_KEY = "SU10" + (DAY + 41400) + (DAY + 36000)
            + "S720" + (DAY + 54000) + (DAY + 45000) + "U630" + (DAY + 130800) + (DAY + 120000);

    /**
     * Times are offsets in seconds from DAY. The carrier string's first two letters become
     * operating_carrier and the rest the flight number, so "S720" is carrier S7, number 20.
     */
    private static String flight(String from, String to, long dep, long arr, int duration, int delay, String carrier) {
        return String.format("{'departure':'%s','arrival':'%s','local_departure_timestamp':%d,"
                        + "'local_arrival_timestamp':%d,'duration':%d,'delay':%d,'operating_carrier':'%s','number':'%s'}",
                from, to, DAY + dep, DAY + arr, duration, delay, carrier.substring(0, 2), carrier.substring(2));
    }

    private static final String BACK = flight("AER", "MOW", 120000, 130800, 180, 0, "U630");

    /**
     * The first leg lands at DAY + 41400 and the second leaves at DAY + 45000, which is 60 minutes
     * apart. The rating checks show that the code reads secondDelay as that layover: a delay of 30
     * gives a 450-minute ticket instead of 480.
     */
    private static String out(int secondDelay) {
        return flight("MOW", "LED", 36000, 41400, 90, 0, "SU10") + ","
                + flight("LED", "AER", 45000, 54000, 150, secondDelay, "S720");
    }

    /**
     * Wraps the flights in a one-chunk, one-proposal response with a single term at gate 1, parses
     * it and then overrides the best price. withReturn adds the AER-MOW segment.
     */
    private static Proposal proposal(int secondDelay, long price, boolean withReturn) throws Exception {
        String text = ("[{'proposals':[{'sign':'s','terms':{'1':{'price':1}},'segment':[{'flight':[" + out(secondDelay)
                + "]}" + (withReturn ? ",{'flight':[" + BACK + "]}" : "") + "]}]}]").replace('\'', '"');
        Proposal p = new SearchDataParser().parseSearchDataJsonString(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).get(0).getProposals().get(0);
        p.setBestPrice(price);
        return p;
    }

    /**
     * Renames keys to the legacy names. The pattern "departure'" includes the closing quote, so it
     * matches only the bare key and not local_departure_timestamp, which its own replace renames.
     */
    private static List<OldFlightData> oldFlights(String json) {
        json = json.replace("departure'", "origin'").replace("arrival'", "destination'")
                .replace("local_departure_timestamp", "departure").replace("local_arrival_timestamp", "arrival")
                .replace("operating_carrier", "airline").replace('\'', '"');
        return Arrays.asList(new Gson().fromJson("[" + json + "]", OldFlightData[].class));
    }

    private static TicketData ticket(double total, int secondDelay, boolean withReturn) {
        TicketData t = new TicketData();
        t.setTotal(total);
        t.setDirectFlights(oldFlights(out(secondDelay)));
        t.setReturnFlights(withReturn ? oldFlights(BACK) : null);
        return t;
    }

    private static void assertStops(Map<String, Integer> stops, int min, int max) {
        assertEquals(min, (int) stops.get(Proposal.MIN));
        assertEquals(max, (int) stops.get(Proposal.MAX));
    }

    @Test
    public void proposalDurationsStopOversRatingAndId() throws Exception {
        Proposal p = proposal(60, 100, true);
        // 300 = 90 + 60 layover + 150 minutes outbound; the ticket's 480 adds the 180-minute
        // return.
        assertEquals(300, Proposal.getRouteDurationInMinRt(p.getSegmentFlights(0)));
        assertEquals(480, Proposal.getTicketDuration(p));
        assertEquals(300, p.getDirectDurationInMinutes());
        assertEquals(180, p.getReturnDurationInMinutes());
        assertStops(p.getDirectMinAndMaxStopOverDurationInMinutes(), 60, 60);
        // A one-flight return has no layover, so the range keeps its untouched extremes, MAX_VALUE
        // as the minimum and MIN_VALUE as the maximum.
        assertStops(p.getReturnMinAndMaxStopOverDurationInMinutes(), Integer.MAX_VALUE, Integer.MIN_VALUE);
        assertEquals(Collections.singletonList("LED"), p.getStopsAirports());
        Proposal lowest = proposal(60, 50, false);
        // Without a return segment the range is null rather than empty, and the return duration is
        // 0.
        assertNull(lowest.getReturnMinAndMaxStopOverDurationInMinutes());
        assertEquals(0, lowest.getReturnDurationInMinutes());

        // (480 / 300) * (100 / 50); a layover under an hour adds 2.
        assertEquals(3.2, p.getRating(lowest), 1e-6);
        // With a 30-minute delay: 450 / 300 * 2 + 2 = 5.
        assertEquals(450.0 / 300 * 2 + 2, proposal(30, 100, true).getRating(lowest), 1e-6);

        // The expected id is convert of a string holding the price 100 and FLIGHTS_KEY; the two
        // passenger mixes below both give it.
        String id = StringUtils.convert("SU" + "100" + FLIGHTS_KEY + "S7");
        assertEquals(id, p.generateId(new Passengers(1, 0, 0)));
        assertEquals(id, p.generateId(new Passengers(2, 1, 0)));
        assertNotEquals(id, proposal(60, 100, true).generateId(new Passengers(2, 1, 0)));

        // Proposals with one sign, and gates with one id, are one key.
        assertEquals(1, new HashSet<>(Arrays.asList(p, lowest)).size());
        assertFalse(p.equals(null) || p.equals("s"));
        GateData gate = new GateData();
        gate.setId("1");
        // A GateData made with the copy constructor equals and hashes like the original.
        assertEquals(1, new HashSet<>(Arrays.asList(gate, new GateData(gate))).size());
    }

    @Test
    public void legacyTicketAndConvertedFlightsFollowTheSameRules() throws Exception {
        TicketData t = ticket(100, 60, true);
        assertEquals(300, TicketData.getRouteDurationInMin(t.getDirectFlights()));
        assertEquals(480, TicketData.getTicketDuration(t));
        assertEquals(480, t.getDurationInMinutes());
        assertStops(t.getDirectMinAndMaxStopOverDurationInMinutes(), 60, 60);
        TicketData lowest = ticket(50, 60, false);
        assertNull(lowest.getReturnMinAndMaxStopOverDurationInMinutes());

        assertEquals(3.2, t.getRating(lowest), 1e-6);
        assertEquals(450.0 / 300 * 2 + 2, ticket(100, 30, true).getRating(lowest), 1e-6);
        // The legacy id also takes the two extra arguments, 0 and 3, right after the price.
        assertEquals(StringUtils.convert("SU" + "100" + "0" + "3" + FLIGHTS_KEY + "S7"), t.generateId(100, 0, 3));

        List<OldFlightData> route = ticket(100, 45, false).getDirectFlights();
        Flight second = route.get(1).convertToNewFlight();
        // 750 = (DAY + 45000) / 60 - DAY / 60. Conversion turns the second flight's departure into
        // minutes, and the delay of 45 is carried over unchanged.
        assertEquals("S720" + 45 + 750, second.getOperatingCarrier() + second.getNumber() + second.getDelay()
                + (second.getDepartureInMinutes() - DAY / 60));
        // Converted flights give the new model the same route duration as the legacy list.
        assertEquals(TicketData.getRouteDurationInMin(route),
                Proposal.getRouteDurationInMinRt(Arrays.asList(route.get(0).convertToNewFlight(), second)));
    }
}
