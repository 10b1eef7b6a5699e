package ru.cyvatix.core.http.exception;

/**
 * The server reported a failure of its own.
 */
public class ServerException extends AsSearchException {
    /**
     * Without arguments, the search id and the response code both stay null.
     */
    public ServerException() {
    }

    public ServerException(String searchId, Integer responseCode) {
        super(searchId, responseCode);
    }
}
