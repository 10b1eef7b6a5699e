/*
 * Checked exception for parse failures that keeps its own message and numeric code, separate from
 * the Throwable message. The code is 1000 (GENERAL_PARSING_EXCEPTION) unless a constructor or
 * setExceptionCode supplies another, and getExceptionMessage returns null when no message was
 * passed.
 */
package ru.cyvatix.core.http.exception;

public class ParseException extends Exception {
    private String exceptionMessage;
    private Integer exceptionCode = GENERAL_PARSING_EXCEPTION;

    public static final int GENERAL_PARSING_EXCEPTION = 1000;

    public ParseException() {
    }

    public ParseException(Exception e) {
    }

    public ParseException(Integer exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public ParseException(String exceptionMessage, Integer exceptionCode) {
        this.exceptionMessage = exceptionMessage;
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
