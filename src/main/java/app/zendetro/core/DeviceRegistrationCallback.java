/*
 * Handles the device registration response and releases DeviceRegistrar's in-progress flag when
 * the request ends, whatever the outcome. A successful response carrying a non-empty device key
 * stores it under "zendetro_appid".
 */
package app.zendetro.core;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RegistrationResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeviceRegistrationCallback implements Callback<RegistrationResponseBody> {

    @Override
    public void onResponse(Call<RegistrationResponseBody> call, Response<RegistrationResponseBody> response) {
        if (response.isSuccessful()) {
            RegistrationResponseBody result = response.body();
            // A successful response with a null body stores nothing and logs nothing.
            if (result != null) {
                String appId = result.getDeviceKey();
                // An empty key is logged as a failed registration and is not saved.
                if (!Utils.isNullOrEmpty(appId)) {
                    ZendetroLog.log(Utils.getString(R.string.info_device_registered_successfully), ZendetroLog.LogLevel.INFO);
                    ZendetroPrefs.saveString("zendetro_appid", appId);
                } else {
                    ZendetroLog.log(Utils.getString(R.string.error_device_registration_failed), ZendetroLog.LogLevel.INFO);
                }
            }
        } else {
            Utils.getErrorMessage(response, R.string.error_device_registration_response);
        }
        // The flag is cleared last, after the key has been saved, so a later register call sees
        // the new state.
        DeviceRegistrar.registrationInProgress = false;
    }

    @Override
    public void onFailure(Call<RegistrationResponseBody> call, Throwable t) {
        ZendetroLog.log(Utils.getString(R.string.error_device_registration_request_failed) + t.getLocalizedMessage(), ZendetroLog.LogLevel.ERROR);
        // A failed request also clears the flag, so register can try again straight away.
        DeviceRegistrar.registrationInProgress = false;
    }

}
