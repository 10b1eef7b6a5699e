/*
 * AsSearchException subtype for a wrong signature, passing its search id and status code to the
 * parent.
 */
package ru.cyvatix.core.http.exception;

public class WrongSignatureException extends AsSearchException {
    public WrongSignatureException() {
    }

    public WrongSignatureException(String searchId, Integer statusCode) {
        super(searchId, statusCode);
    }
}
