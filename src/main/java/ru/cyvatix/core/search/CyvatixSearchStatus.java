package ru.cyvatix.core.search;

/**
 * State of a tickets search or of a buy request.
 */
public enum CyvatixSearchStatus {
    SEARCHING,
    READY_TO_DISPLAY,
    FINISHED,
    CANCELED,
    /**
     * ERROR stands apart from CANCELED, so a stop by the user and a failure can be told apart.
     */
    ERROR
}
