/*
 * Checked exception that pairs an optional detail message with a status code; statusCode stays
 * null when only a message is given, so callers of getStatusCode must handle null.
 */
package ru.cyvatix.core.http.exception;

@SuppressWarnings("ThrowableInstanceNeverThrown")
public class BrokenPriceMapJsonException extends Exception {
    private Integer statusCode;

    public BrokenPriceMapJsonException(int statusCode) {
        this.statusCode = statusCode;
    }

    public BrokenPriceMapJsonException(String detailMessage) {
        super(detailMessage);
    }

    public BrokenPriceMapJsonException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
