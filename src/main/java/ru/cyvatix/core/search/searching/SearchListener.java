package ru.cyvatix.core.search.searching;

import ru.cyvatix.core.search.object.SearchData;

/**
 * Outside callbacks of a tickets search; every callback runs on the main thread.
 */
public interface SearchListener {

    void onSuccess(SearchData searchData);

    /**
     * @param percentage 0-100
     */
    void onProgressUpdate(int percentage);

    void onCanceled();

    /**
     * SearchProposalsTask passes source 34 for HTTP errors, 35 for connection failures and 44
     * otherwise.
     */
    void onError(int source, int statusCode, Throwable throwable, String errorMessage);
}
