/*
 * Search failure for an empty result, carrying the search id and HTTP code when the thrower knows
 * them.
 */
package ru.cyvatix.core.http.exception;

/**
 * The search finished without tickets.
 */
public class NoResultsFoundException extends AsSearchException {
    public NoResultsFoundException() {
    }

    public NoResultsFoundException(String searchId, Integer responseCode) {
        super(searchId, responseCode);
    }
}
