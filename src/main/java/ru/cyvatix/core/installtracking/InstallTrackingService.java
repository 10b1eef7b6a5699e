/*
 * Retrofit interface declaring the install tracking POST to sdk_installations.json, sent with no
 * body.
 */
package ru.cyvatix.core.installtracking;

import retrofit2.Call;
import retrofit2.http.POST;

public interface InstallTrackingService {

    @POST("sdk_installations.json")
    Call<InstallResponse> trackInstallation();

}
