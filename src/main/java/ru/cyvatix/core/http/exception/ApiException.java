/*
 * Carries an API failure as an exception, adding an optional message and a numeric exception code
 * to the search id and response code held by AsSearchException. Each constructor fills a different
 * subset of these values. Any value a constructor skips keeps its default, so the exception code
 * stays at GENERAL_PARSING_EXCEPTION (1000) unless it is passed in or set later.
 */
package ru.cyvatix.core.http.exception;

public class ApiException extends AsSearchException {
    private String exceptionMessage;
    /**
     * Starts at 1000 for every constructor that takes no exceptionCode argument.
     */
    private Integer exceptionCode = GENERAL_PARSING_EXCEPTION;

    public static final int GENERAL_PARSING_EXCEPTION = 1000;

    public ApiException() {
    }

    public ApiException(Exception e) {
    }

    public ApiException(Integer statusCode) {
    this.responseCode = statusCode;
    }

    public ApiException(Integer responseCode, Integer exceptionCode) {
        this.responseCode = responseCode;
        this.exceptionCode = exceptionCode;
    }

    public ApiException(String searchId, Integer statusCode) {
        this.setSearchId(searchId);
        this.responseCode = statusCode;
    }


    public ApiException(String searchId, Integer responseCode, Integer exceptionCode) {
        this.setSearchId(searchId);
        this.responseCode = responseCode;
        this.exceptionCode = exceptionCode;
    }

    /**
     * With two strings, the first is the message and the second is the search id, unlike the
     * (searchId, statusCode) order of the constructor above.
     */
    public ApiException(String exceptionMessage, String searchId) {
        this.setSearchId(searchId);
        this.exceptionMessage = exceptionMessage;
    }

    public ApiException(String exceptionMessage, String searchId, Integer statusCode) {
        this.setSearchId(searchId);
        this.exceptionMessage = exceptionMessage;
        this.responseCode = statusCode;
    }

    public ApiException(String exceptionMessage, String searchId, Integer responseCode, Integer exceptionCode) {
        this.setSearchId(searchId);
        this.exceptionMessage = exceptionMessage;
        this.responseCode = responseCode;
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public Integer getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(Integer exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
}
