/*
 * Groups static helpers that report search events to a SearchListener: a magic fare being loaded,
 * and a change in ticket count, gate count or subscribed prices.
 */
package ru.cyvatix.core.search.searching.utils;

import java.util.Map;

import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.searching.SearchListener;

public class SearchCallbackUtils {

    public static void onMagicFareLoaded(SearchListener listener, SearchData data, boolean magicOverOldPrice) {
    }

    public static void onTicketCountChanged(SearchListener listener, int ticketCount, int gatesCount, Map<String, Double> subscribePrices, boolean isMagicFareFound) {
    }
}
