/*
 * Checks converting per-gate prices into roubles with currency rates, and picking a ticket's
 * minimal price from those prices. The three gates quote in RUB, usd and eur, and rates are keyed
 * by lower-case code.
 */
package ru.cyvatix.core.utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.legacy.search.object.TicketData;
import ru.cyvatix.core.search.object.GateData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CoreCyvatixUtilsTest {

    private static GateData gate(String id, String currency) {
        GateData gate = new GateData();
        gate.setId(id);
        gate.setCurrencyCode(currency);
        return gate;
    }

    private final List<GateData> gates = Arrays.asList(gate("1", "RUB"), gate("2", "usd"), gate("3", "eur"));
    private final Map<String, Double> rates = new HashMap<>();
    private final Map<String, Double> prices = new HashMap<>();

    {
        rates.put("usd", 90.5);
        rates.put("eur", 98.1);
        prices.put("1", 1000.7); // RUB: kept as is
        prices.put("2", 10.25);  // 927.625 RUB
        prices.put("3", 10.0);   // 981 RUB
    }

    @Test
    public void pricesAreConvertedToRoublesAndRoundedOnlyWhenConverted() throws Exception {
        Map<String, Double> converted = CoreCyvatixUtils.getGatesPricesInDefaultCurrency(gates, rates, prices);
        assertEquals(1000.7, converted.get("1"), 0);
        // Converted prices are rounded to whole roubles, while the RUB price keeps its fraction.
        assertEquals(928.0, converted.get("2"), 0);
        assertEquals(981.0, converted.get("3"), 0);

        // A price for gate 9, which is not in the gate list, makes the whole call throw
        // ApiException.
        prices.put("9", 1.0);
        try {
            CoreCyvatixUtils.getGatesPricesInDefaultCurrency(gates, rates, prices);
            fail("a price of an unknown gate must fail");
        } catch (ApiException expected) {
        }
    }

    @Test
    public void minimalTicketPriceUsesFilteredPricesWhenSet() throws Exception {
        TicketData ticket = new TicketData();
        ticket.setNativePrices(prices);
        // The lowest converted native price, 928 from gate 2, returned as an int.
        assertEquals(928, CoreCyvatixUtils.calculateMinimalPriceForTicket(ticket, gates, rates));
        ticket.setFilteredNativePrices(Collections.singletonMap("1", 500.9));
        // Once filtered prices are set they are used instead of the native ones, and 500.9 is cut
        // to 500 rather than rounded.
        assertEquals(500, CoreCyvatixUtils.calculateMinimalPriceForTicket(ticket, gates, rates));
        ticket.setNativePrices(Collections.<String, Double>emptyMap());
        ticket.setFilteredNativePrices(Collections.<String, Double>emptyMap());
        // Empty price maps give Integer.MAX_VALUE instead of 0 or an error.
        assertEquals(Integer.MAX_VALUE, CoreCyvatixUtils.calculateMinimalPriceForTicket(ticket, gates, rates));
    }
}
