/*
 * Checks how SearchData.mergeSearchData folds parsed response chunks into one result. It covers
 * which chunk's search id, airports, airlines and proposal fields win, how gates and terms
 * accumulate, and when the search counts as complex. Each merge() call parses a fresh single-chunk
 * JSON into the same SearchData, so the order of merges in the test is the scenario.
 */
package ru.cyvatix.core.search.object;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import ru.cyvatix.core.search.parsing.SearchDataParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchDataMergeTest {

    private final SearchData data = new SearchData();

    {
        // Runs for each instance, and JUnit makes a new instance per test method.
        data.initEmptyCollections();
    }

    /** Merges a chunk: its gate (if any), extra JSON, segments "MOWLED"... and proposal s1. */
    private void merge(String gate, String extra, String carrier, int duration, String bags, int price,
                       String... segments) throws Exception {
        // extra goes right after the opening brace, so a non-empty value must end with a comma.
        StringBuilder sb = new StringBuilder("[{").append(extra);
        if (gate != null) {
            // The gate's second character is its id and a leading T marks it trusted, so "T2"
            // gives gate 2 with is_trusted true.
            sb.append("'gates_info':{'").append(gate, 1, 2).append("':{'label':'G','currency_code':'rub','is_trusted':")
                    .append(gate.startsWith("T")).append("}},");
        }
        sb.append("'segments':[");
        for (int i = 0; i < segments.length; i++) {
            // Each segment string has six letters: the first three are the origin and the rest the
            // destination.
            sb.append(i == 0 ? "" : ",").append("{'origin':'").append(segments[i], 0, 3)
                    .append("','destination':'").append(segments[i].substring(3)).append("'}");
        }
        // Terms are keyed by the gate id, or by 0 when the chunk has no gate; bags is spliced into
        // the single flight's object.
        sb.append("],'proposals':[{'sign':'s1','validating_carrier':'").append(carrier).append("','total_duration':")
                .append(duration).append(",'segment':[{'flight':[{'duration':90").append(bags).append("}]}],")
                .append("'terms':{'").append(gate == null ? "0" : gate.substring(1)).append("':{'price':")
                .append(price).append("}}}]}]");
        byte[] json = sb.toString().replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        data.mergeSearchData(new SearchDataParser().parseSearchDataJsonString(new ByteArrayInputStream(json)).get(0));
    }

    private AirlineRules rules() {
        // Reads from the first flight of the first stored proposal, which is s1 throughout.
        return data.getProposals().get(0).getAllFlights().get(0).getAirlineRules();
    }

    @Test
    public void trustedChunksOverrideOnceAndUntrustedOnlyAdd() throws Exception {
        // Gate "U1" is untrusted with id 1, "T2" trusted with id 2; terms are keyed by the gate id.
        merge("U1", "'search_id':'id1','airports':{'LED':{'name':'Old'}},'airlines':{'SU':{'name':'OldSU'}},",
                "SU", 100, ",'baggage':'30','handbags':'10'", 100, "MOWLED");
        merge("T2", "'search_id':'id2','airports':{'LED':{'name':'New'}},'airlines':{'SU':{'name':'NewSU'}},",
                "S7", 200, ",'baggage':'20','handbags':'5'", 90, "MOWLED", "LEDMOW");
        assertFalse(data.isComplexSearch());
        merge("U1", "'airports':{'LED':{'name':'Other'},'AER':{'name':'Sochi'}},",
                "U6", 300, ",'baggage':'false','handbags':'7'", 80, "AERLED");
        // The tighter baggage total of the two compared proposals is kept on the stored flight.
        assertFalse(rules().isBaggageIncluded());
        // Baggage 'false' gives 0 kg, and 7 kg of handbags is the smaller of the 10 and 7 compared
        // here.
        assertEquals(0, rules().getMaxBagsKg());
        assertEquals(7, rules().getMaxHandbagsKg());

        // Airports and airlines count only in chunks with gates.
        merge(null, "'airports':{'KZN':{'name':'Kazan'}},'airlines':{'S7':{'name':'S7'}},", "UT", 400, "", 70);
        merge("T5", "", "FV", 500, "", 60, "AERLED", "LEDKZN", "KZNMOW");

        // The first chunk's id stays; the trusted chunk's id2 does not replace it.
        assertEquals("id1", data.getSearchId());
        // The trusted chunk's names replaced the first ones, a later untrusted chunk only added
        // AER, and the gateless chunk added nothing.
        assertEquals("New", data.getAirports().get("LED").getName());
        assertEquals("Sochi", data.getAirports().get("AER").getName());
        assertFalse(data.getAirports().containsKey("KZN"));
        assertEquals("NewSU", data.getAirlines().get("SU").getName());
        assertFalse(data.getAirlines().containsKey("S7"));
        assertEquals(3, data.getGatesInfo().size());
        assertEquals(3, data.getSegments().size());
        assertTrue(data.isComplexSearch());

        Proposal s1 = data.getProposals().get(0);
        assertEquals(1, data.getProposals().size());
        // Trusted gate 2 set carrier S7 and duration 200, and the later trusted T5 chunk with FV
        // and 500 did not override them.
        assertTrue(s1.isTrusted());
        assertEquals("S7", s1.getValidatingCarrier());
        assertEquals(200, s1.getTotalDuration());
        // Terms come from gates 0, 1, 2 and 5, and gate 1 holds 80 from its second chunk, not its
        // first 100.
        assertEquals(4, s1.getTerms().size());
        assertEquals(80.0, s1.getTerms().get("1").getPrice(), 0);

        // A magic fare's gates are copied with their trust.
        SearchData magic = new SearchData();
        magic.initEmptyCollections();
        magic.mergeMagicFareWithGatesCopy(data);
        assertTrue(magic.getGateById("2").isTrusted());
    }
}
