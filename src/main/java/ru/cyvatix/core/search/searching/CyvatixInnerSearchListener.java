package ru.cyvatix.core.search.searching;

import java.util.Map;

import ru.cyvatix.core.search.object.SearchData;

/**
 * Callbacks of SearchProposalsTask: the outside ones plus the intermediate search events.
 */
public interface CyvatixInnerSearchListener extends SearchListener {

    void onMagicFareLoaded(SearchData searchData, boolean magicOverOldPrice);

    /**
     * SearchProposalsTask passes null prices and false here, and calls onProgressUpdate right
     * after.
     */
    void onTicketCountChanged(int totalTicketCount, int gatesCount,
                              Map<String, Double> subscribePrices, boolean isMagicFareFound);
}
