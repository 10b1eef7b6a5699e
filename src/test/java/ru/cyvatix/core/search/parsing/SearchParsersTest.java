/*
 * Checks the JSON parsers for the search-id response, for search result chunks and for baggage
 * text. json() turns single-quoted test input into a UTF-8 stream. The tests show that malformed
 * entries inside a section are skipped, while broken JSON syntax in a section raises
 * ParseException with a code for that section.
 */
package ru.cyvatix.core.search.parsing;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ru.cyvatix.core.http.exception.ParseException;
import ru.cyvatix.core.search.object.AirlineRules;
import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.object.SearchIdData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SearchParsersTest {

    /** JSON written with single quotes for readability. */
    private static InputStream json(String text) {
        return new ByteArrayInputStream(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void searchIdParserReadsIdAndLowerCasesUsableRates() throws Exception {
        SearchIdData data = new SearchIdDataParser().parseSearchIdDataJsonString(json(
                "{'meta':{'a':[1]},'search_id':'abc','open_jaw':true,'user_ip':'1.2.3.4',"
                        + "'currency_rates':{'USD':90.5,'Eur':'98.1','bad':null,'obj':{},'text':'abc'}}"));
        assertEquals("abc", data.getSearchId());
        assertEquals(2, data.getCurrencyRates().size());
        assertEquals(90.5, data.getCurrencyRates().get("usd"), 0);
        assertEquals(98.1, data.getCurrencyRates().get("eur"), 0);

        try {
            // A null stream fails with code 1001 here, while SearchDataParser below returns an
            // empty list for null.
            new SearchIdDataParser().parseSearchIdDataJsonString(null);
            fail();
        } catch (ParseException e) {
            assertEquals(1001, (int) e.getExceptionCode());
        }
    }

    @Test
    public void searchDataParserKeepsOnlyUsableEntries() throws Exception {
        // Each section mixes one usable entry with broken ones: gate 2 has an empty label, gate 3
        // a two-letter currency, MOSC and SUX one letter too many, rule S one letter. Segment
        // 'bad' is a string and another segment has an object date. Proposal 7 is a number,
        // no-terms lacks terms, and x has an object duration and empty terms.
        List<SearchData> chunks = new SearchDataParser().parseSearchDataJsonString(json("[{"
                + "'search_id':'abc','meta':{'x':[1,{}]},"
                + "'gates_info':{'1':{'label':'G1','currency_code':'rub','is_trusted':true},"
                + "'2':{'label':'','currency_code':'rub'},'3':{'label':'G3','currency_code':'ru'}},"
                + "'airports':{'LED':{},'MOSC':{}},"
                + "'airlines':{'SU':{},'SUX':{}},"
                + "'airline_rules':{'SU':{'baggage':'2PC23','handbags':'false'},'S':{}},"
                + "'segments':[{'origin':'MOW','destination':'LED'},'bad',{'origin':'MOW','date':{},'destination':'AER'}],"
                + "'proposals':[7,{'sign':'no-terms','segment':[{'flight':[]}]},{'sign':'x','total_duration':{},'terms':{}},"
                + "{'sign':'ok','segment':[{'flight':[{'departure':'MOW','arrival':'LED'}]}],"
                + "'terms':{'1':{'price':100}}}]"
                + "},{'search_id':'abc'}]"));

        // The second chunk, holding only a search id, still counts as a chunk.
        assertEquals(2, chunks.size());
        SearchData chunk = chunks.get(0);
        assertEquals("abc", chunk.getSearchId());
        assertEquals(1, chunk.getGatesInfo().size());
        assertEquals("1", chunk.getGateById("1").getId());
        assertTrue(chunk.getGateById("1").isTrusted());
        assertEquals(1, chunk.getAirports().size());
        assertEquals(1, chunk.getAirlines().size());
        assertEquals(1, chunk.getAirlineRules().size());
        // '2PC23' is 2 pieces of 23 kg, so the maximum weight is 23.
        assertEquals(23, chunk.getAirlineRules().get("SU").getMaxBagsKg());
        assertEquals(1, chunk.getSegments().size());
        assertEquals(1, chunk.getProposals().size());
        assertEquals("ok", chunk.getProposals().get(0).getSign());

        assertTrue(new SearchDataParser().parseSearchDataJsonString(null).isEmpty());
    }

    private static void assertBaggage(String baggage, String handbags, int... limits) {
        // limits holds the expected bag kg, bag pieces, handbag kg and handbag pieces, in that
        // order.
        AirlineRules rules = AirlineRulesParser.parseBaggageData(new AirlineRules(baggage, handbags, false));
        assertEquals(limits[0], rules.getMaxBagsKg());
        assertEquals(limits[1], rules.getMaxBags());
        assertEquals(limits[2], rules.getMaxHandbagsKg());
        assertEquals(limits[3], rules.getMaxHandbags());
    }

    @Test
    public void baggageTextGivesKilogramsPiecesOrNotIncluded() {
        // A plain number is kilograms; "<pieces>PC<kilograms>" otherwise.
        assertBaggage("20", "2PC23", 20, 0, 23, 2);
        // A missing part counts as 0: '1PC' is one piece with no weight, and 'PC5' is 5 kg with no
        // count.
        assertBaggage("1PC", "PC5", 0, 1, 5, 0);
        assertBaggage("0", "xPCy", 0, 0, 0, 0);
        // Unparsable or negative parts, and a null text, all give 0.
        assertBaggage(null, "-3PC-20", 0, 0, 0, 0);
        AirlineRules rules = AirlineRulesParser.parseBaggageData(new AirlineRules("false", "7", false));
        assertFalse(rules.isBaggageIncluded());
        // 'false' marks baggage as not included, while a plain number leaves the handbags flag
        // null rather than true.
        assertNull(rules.isHandbagsIncluded());
        assertEquals(7, rules.getMaxHandbagsKg());
    }

    @Test
    public void brokenSectionsReportTheirOwnCodes() throws Exception {
        // Each input leaves out the comma between two entries of one section; airlines and
        // airline_rules share code 1003.
        assertCode(1002, "[{'proposals':[{} {}]}]");
        assertCode(1003, "[{'airlines':{'SU':{} 'S7':{}}}]");
        assertCode(1003, "[{'airline_rules':{'SU':{} 'S7':{}}}]");
        assertCode(1004, "[{'airports':{'LED':{} 'MOW':{}}}]");
        assertCode(1005, "[{'gates_info':{'1':{} '2':{}}}]");
        assertCode(1006, "[{'segments':[{} {}]}]");
    }

    private static void assertCode(int code, String text) throws Exception {
        try {
            new SearchDataParser().parseSearchDataJsonString(json(text));
            fail("no error for " + text);
        } catch (ParseException e) {
            assertEquals(code, (int) e.getExceptionCode());
        }
    }
}
