/*
 * Gson target for the install response; message is filled by reflection and otherwise stays null.
 */
package ru.cyvatix.core.installtracking;

@SuppressWarnings({"unused", "RedundantFieldInitialization"})
public class InstallResponse {
    private String message = null;

    public String getMessage() {
        return message;
    }
}
