/*
 * Checks an SdkConfig before use and throws a RuntimeException for the first missing value, in
 * this order: token, then host, then the referrer, which is checked only when CoreDefined.isSDK is
 * true for the current context.
 */
package ru.cyvatix.core.identification;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.utils.CoreDefined;

public class SdkSearchConfigValidator {

    public void validate(SdkConfig config) {
        validateToken(config.getApiToken());
        validateHost(config.getSdkHost());
        // In any other mode an empty referrer passes, and UserIdentificationPrefs then builds a
        // marker starting with 'mobile_app.'.
        if (CoreDefined.isSDK(CyvatixSDK.getInstance().getContext())) {
            validateMarker(config.getReferrer());
        }
    }

    private void validateToken(String token) {
        if (token == null || token.isEmpty()) {
            throw new RuntimeException("Flightdesk sdk error: token is null or empty. You should pass your flightdesk token in IdentificationData. Check manual for more information.");
        }
    }

    private void validateMarker(String marker) {
        if (marker == null || marker.isEmpty()) {
            throw new RuntimeException("Flightdesk sdk error: marker is null or empty. You should pass your flightdesk marker in IdentificationData. Check manual for more information.");
        }
    }

    private void validateHost(String host) {
        if (host == null || host.isEmpty()) {
            throw new RuntimeException("Flightdesk sdk error: host is null or empty. You should pass host in IdentificationData. Check manual for more information.");
        }
    }

}
