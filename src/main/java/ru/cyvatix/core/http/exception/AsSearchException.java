package ru.cyvatix.core.http.exception;

/**
 * Base of the search failures: the id of the search they happened in and the HTTP response code,
 * either of which may be null.
 */
public class AsSearchException extends Exception {
    /**
     * Boxed, so a failure without an HTTP answer keeps null rather than 0. Subclasses may set it
     * directly.
     */
    protected Integer responseCode;
    private String searchId;

    public AsSearchException() {
    }

    public AsSearchException(String searchId, Integer responseCode) {
        this.searchId = searchId;
        this.responseCode = responseCode;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
