package ru.cyvatix.core.http.exception;

/**
 * The request could not be sent or its answer could not be read.
 */
public class ConnectionException extends Exception {
}
