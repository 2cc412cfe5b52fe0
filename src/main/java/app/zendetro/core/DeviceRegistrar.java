/*
 * Sends a one-off device registration request once a set of preconditions hold. The network must
 * be available, the SDK initialised, no app id stored yet, and no other request still pending. A
 * stuck pending request is released once the saved request time has expired. When sending, the
 * static in-progress flag and timestamp are set first. Then a RegistrationModel is filled with
 * device and app values and enqueued with DeviceRegistrationCallback, which clears the flag when
 * the request ends.
 */
package app.zendetro.core;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RegistrationModel;
import ir.elrira.zendetro.RegistrationResponseBody;

import retrofit2.Call;

public class DeviceRegistrar {

    /**
     * Shared with DeviceRegistrationCallback: set here before a request is sent, and cleared there
     * on every response or failure.
     */
    public static boolean registrationInProgress = false;

    /**
     * Holds the most recently enqueued call.
     */
    public static Call<RegistrationResponseBody> registrationCall;

    public static void register() {
        boolean canSend = false;

        if (NetworkUtils.isNetworkAvailable()) {
            if (ZendetroPrefs.isSdkInitialized()) {
                if (!ZendetroPrefs.hasAppId()) {
                    boolean registrationIsInQueue = false;
                    if (registrationInProgress) {
                        long lastRegTime = ZendetroPrefs.loadLong("last_reg_rq_time", 0);
                        // If the previous request never reported back, the flag would stay set
                        // forever; expiry of the stored time lets a new request go ahead.
                        if (Utils.isExpired(lastRegTime)) {
                            ZendetroLog.log(Utils.getString(R.string.info_registration_request_time_reset), ZendetroLog.LogLevel.INFO);
                            registrationInProgress = false;
                            registrationIsInQueue = false;
                        } else {
                            registrationIsInQueue = true;
                        }
                    }
                    if (!registrationIsInQueue) {
                        canSend = true;
                    } else {
                        ZendetroLog.log(Utils.getString(R.string.error_registration_request_in_progress), ZendetroLog.LogLevel.ERROR);
                    }
                } else {
                    ZendetroLog.log(Utils.getString(R.string.error_already_registered), ZendetroLog.LogLevel.ERROR);
                }
            } else {
                ZendetroLog.log(Utils.getString(R.string.error_sdk_has_not_initialized), ZendetroLog.LogLevel.ERROR);
            }
        } else {
            ZendetroLog.log(Utils.getString(R.string.network_not_available), ZendetroLog.LogLevel.ERROR);
        }

        // canSend is true only when every check above passed; each failed check has already logged
        // its own reason.
        if (canSend) {
            registrationInProgress = true;
            // The timestamp is saved with the flag so that a later register call can judge whether
            // this request has gone stale.
            ZendetroPrefs.saveLong("last_reg_rq_time", System.currentTimeMillis());
            // Get retrofit service and response to use webservice
            final ApiService apiService = ApiClient.createService(ApiService.class);
            RegistrationModel registrationRequest = new RegistrationModel();
            // Each field comes from NetworkUtils.getValue by key, apart from the operator codes,
            // which Utils.getSimOperators supplies.
            registrationRequest.setPlatform(NetworkUtils.getValue("platform"));
            registrationRequest.setPlugin(NetworkUtils.getValue("plugin"));
            registrationRequest.setAppToken(NetworkUtils.getValue("token"));
            registrationRequest.setPackageName(NetworkUtils.getValue("package"));
            registrationRequest.setAppVersion(NetworkUtils.getValue("app_version"));
            registrationRequest.setSdkVersion(NetworkUtils.getValue("sdk_version"));
            registrationRequest.setPlatformVersion(NetworkUtils.getValue("platform_version"));
            registrationRequest.setOperatorCodes(Utils.getSimOperators(true));
            registrationRequest.setNetworkType(NetworkUtils.getValue("network_type"));
            registrationRequest.setDeviceBrand(NetworkUtils.getValue("brand"));
            registrationRequest.setDeviceModel(NetworkUtils.getValue("model"));
            registrationRequest.setDeviceLanguage(NetworkUtils.getValue("lang"));
            registrationRequest.setUuId(NetworkUtils.getValue("uuid"));
            registrationRequest.setDeviceId(NetworkUtils.getValue("device_id"));
            registrationRequest.setLocalTimeZone(NetworkUtils.getValue("local_time_zone"));
            registrationRequest.setScreenWidth(NetworkUtils.getValue("screen_width"));
            registrationRequest.setScreenHeight(NetworkUtils.getValue("screen_height"));
            registrationRequest.setScreenDpi(NetworkUtils.getValue("screen_dpi"));
            registrationRequest.setScreenOrientation(NetworkUtils.getValue("screen_orientation"));

            registrationCall = apiService.register(registrationRequest);
            ZendetroLog.log(Utils.getString(R.string.info_registration_request_sent), ZendetroLog.LogLevel.INFO);
            // Sent asynchronously; register returns before the server answers.
            registrationCall.enqueue(new DeviceRegistrationCallback());
        } else {
            ZendetroLog.log(Utils.getString(R.string.error_device_registration_cannot_send), ZendetroLog.LogLevel.ERROR);
        }

    }

}
