/*
 * Entry point of the SDK, and it keeps all of its state in static fields, so every instance shares
 * one context, token, typeface and store callback. The usual order is to construct it, which reads
 * the manifest token, then call the optional fluent setters, then build(), which writes the
 * initialized flag and starts device registration. The four static request methods run the same
 * gate: network, then ZendetroPrefs initialized, then a registered app id. Three of them then also
 * check an in-progress lock that is reset once its saved timestamp expires. A request that passes
 * is enqueued with a callback that wraps the caller's listener. Any refusal reaches the listener
 * as one generic failure message, and the specific reason goes only to the log.
 */
package ir.elrira.zendetro;

import app.zendetro.core.ApiClient;
import app.zendetro.core.ApiService;
import app.zendetro.core.ZendetroLog;
import app.zendetro.core.ZendetroPrefs;
import app.zendetro.core.BillPaymentCallback;
import app.zendetro.core.NetworkUtils;
import app.zendetro.core.DeviceRegistrar;
import app.zendetro.core.PaymentStatusCallback;
import app.zendetro.core.RechargeListCallback;
import app.zendetro.core.RechargeOrderCallback;
import app.zendetro.core.RequestState;
import app.zendetro.core.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Locale;

public class Zendetro {

    /**
     * Written by every constructor call, so the most recent instance's context is the one build()
     * and the other methods use.
     */
    public static Context context;
    /**
     * Null means getTypeface falls back to Typeface.DEFAULT.
     */
    public static Typeface typeface;
    /**
     * Set to the empty string when the manifest entry is missing or is not a String.
     */
    public static String appToken;
    public static String defaultKey;
    public static boolean debugEnabled = false;
    /**
     * Holds one callback at a time; each startStore call replaces the previous one.
     */
    public static PaymentCallback paymentCallback;

    /**
     * Reads the "ZendetroToken" meta-data from the manifest into appToken and writes a version code
     * to the "zendetro_settings" preferences. It does not mark the SDK initialized; that only
     * happens in build().
     */
    public Zendetro(Context context) {

        Zendetro.context = context;
        // The manifest meta-data key that is read, and also the name inserted into the error
        // message.
        String zendetroToken = "ZendetroToken";
        // Starts empty, so every failure path below leaves appToken empty rather than null.
        String zendetroDefToken = "";

        try {
            ApplicationInfo app = Zendetro.context.getPackageManager().getApplicationInfo(Zendetro.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // A null bundle means the app declares no meta-data at all; nothing is logged here,
            // and the empty-token check below reports it instead.
            if (bundle != null) {
                if (bundle.containsKey(zendetroToken)) {
                    Object o = bundle.get(zendetroToken);
                    if (o != null) {
                        // Android stores a numeric android:value as a number, not a String, so a
                        // token written as digits only is rejected here.
                        if (o instanceof String) {
                            zendetroDefToken = o.toString();
                            ZendetroLog.log("ZendetroToken" + o, ZendetroLog.LogLevel.INFO);
                        } else {
                            ZendetroLog.log("ZendetroToken is not string format", ZendetroLog.LogLevel.ERROR);
                        }
                    }
                } else {
                    // The format receives the key name twice and then the empty default value.
                    String log = String.format(Locale.ENGLISH, Utils.getString(R.string.meta_data_error),
                            zendetroToken, zendetroToken, zendetroDefToken);
                    ZendetroLog.log(log, ZendetroLog.LogLevel.ERROR);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            String log = String.format(Locale.ENGLISH, Utils.getString(R.string.error_package_not_found),
                    NetworkUtils.getAppPackage());
            ZendetroLog.log(log, ZendetroLog.LogLevel.ERROR);
        }

        // Whichever path left the token empty, including a null bundle, it is reported once more
        // here.
        if (Utils.isNullOrEmpty(zendetroDefToken))
            ZendetroLog.log("ZendetroToken not found in manifest", ZendetroLog.LogLevel.ERROR);

        // Overwrites any earlier token, even with the empty string.
        appToken = zendetroDefToken;

        // build() and this constructor write to the same "zendetro_settings" file.
        SharedPreferences sp = Zendetro.context.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        // The constant 1 is written on every construction.
        spe.putInt("zendetro_latest_version_code", 1);

        spe.apply();
    }

    /**
     * Not a singleton: each call builds a new instance, rereads the manifest and rewrites the
     * static fields.
     */
    public static Zendetro getInstance(Context context) {
        return new Zendetro(context);
    }

    public static Typeface getTypeface() {
        if (typeface != null)
            return typeface;
        else
            return Typeface.DEFAULT;
    }

    /**
     * Launches the store activity, and the result later comes back through the static
     * paymentCallback.
     */
    public static void startStore(Context context, PaymentCallback paymentCallBack) {
        try {
            Intent i = new Intent(context, ZendetroActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK lets startActivity work when the given context is not an Activity, such as
            // an application context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            // Stored only after startActivity returns, so if the launch throws, the callback is
            // not saved and the exception is only printed.
            Zendetro.paymentCallback = paymentCallBack;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Call getRechargeList() for get recharge list.
    public static void getRechargeList(final OperatorName operatorName, @NonNull final RechargeListListener rechargeListListener) {
        // Only the first failing check is logged, because each one sits in the else branch of the
        // check before it.
        boolean allow = true;

        if (!NetworkUtils.isNetworkAvailable()) {
            allow = false;
            ZendetroLog.log(Utils.getString(R.string.network_not_available), ZendetroLog.LogLevel.ERROR);
        } else {
            if (!ZendetroPrefs.isSdkInitialized()) {
                allow = false;
                ZendetroLog.log(Utils.getString(R.string.error_sdk_has_not_initialized), ZendetroLog.LogLevel.ERROR);
            } else {
                if (!ZendetroPrefs.hasAppId()) {
                    allow = false;
                    ZendetroLog.log(Utils.getString(R.string.error_device_is_not_registered), ZendetroLog.LogLevel.ERROR);
                    // Starts registration as a side effect, but this call is still refused.
                    DeviceRegistrar.register();
                }
            }
        }
        if (allow) {
            // A refused in-progress call is let through only when the timestamp saved by the last
            // send counts as expired; that resets the flag so a request left hanging cannot block
            // this method forever.
            if (RequestState.rechargeListLoading) {
                if (Utils.isExpired(ZendetroPrefs.loadLong("last_recharge_list_rq_time", 0L))) {
                    RequestState.rechargeListLoading = false;
                    ZendetroLog.log(Utils.getString(R.string.info_charge_list_request_time_reset), ZendetroLog.LogLevel.INFO);
                } else {
                    allow = false;
                    ZendetroLog.log(Utils.getString(R.string.error_recharge_list_request_in_progress), ZendetroLog.LogLevel.ERROR);
                }
            }
        }
        if (allow) {
            String operator = OperatorName.toRequestCode(operatorName);
            // Set before enqueueing; nothing in this method clears it, so later calls are refused
            // until it is cleared elsewhere or the timestamp expires.
            RequestState.rechargeListLoading = true;

            // Recording the send time starts the timeout window that the stale check above
            // measures.
            ZendetroPrefs.saveLong("last_recharge_list_rq_time", System.currentTimeMillis());

            ApiService apiService = ApiClient.createService(ApiService.class);

            // Kept in RequestState so the call can be reached outside this method.
            RequestState.rechargeListCall = apiService.listRecharges(operator);

            ZendetroLog.log(Utils.getString(R.string.info_recharge_list_request_sent), ZendetroLog.LogLevel.INFO);

            RequestState.rechargeListCall.enqueue(new RechargeListCallback(rechargeListListener));
        } else {
            // @NonNull is not enforced at runtime, so the null check prevents a crash. The message
            // is the same whichever check failed.
            if (rechargeListListener != null)
                rechargeListListener.onFailure(Utils.getString(R.string.error_charge_list_request_failed));

            ZendetroLog.log(Utils.getString(R.string.error_charge_list_request_failed), ZendetroLog.LogLevel.ERROR);
        }
    }

    //To call this function you must send one of the rechargeProducts which exists in rechargeProducts list
    public static void rechargePay(RechargeModel data, String mobile, @NonNull final RechargeOrderListener rechargeOrderListener) {

        // Writes into the caller's model before any check, so the number stays set even when the
        // request is refused.
        data.setMobileNumber(mobile);

        boolean cont = true;

        if (!NetworkUtils.isNetworkAvailable()) {
            cont = false;
            ZendetroLog.log(Utils.getString(R.string.network_not_available), ZendetroLog.LogLevel.ERROR);
        } else {
            if (!ZendetroPrefs.isSdkInitialized()) {
                cont = false;
                ZendetroLog.log(Utils.getString(R.string.error_sdk_has_not_initialized), ZendetroLog.LogLevel.ERROR);
            } else {
                if (!ZendetroPrefs.hasAppId()) {
                    cont = false;
                    ZendetroLog.log(Utils.getString(R.string.error_device_is_not_registered), ZendetroLog.LogLevel.ERROR);
                    DeviceRegistrar.register();
                } else {
                    // Only the length is checked, and 11 to 13 characters inclusive pass:
                    // "09121234567" (11) passes, "+989121234567" (13) passes, and a 10-character
                    // number fails. Digits are not checked.
                    if (Utils.isNullOrEmpty(data.getMobileNumber()) || (data.getMobileNumber().length() < 11 || data.getMobileNumber().length() > 13)) {
                        cont = false;
                        ZendetroLog.log(Utils.getString(R.string.error_mobile_number_is_not_valid), ZendetroLog.LogLevel.ERROR);
                    }
                }
            }
        }

        if (cont) {
            // Same stale-lock pattern as the recharge list, but with its own flag and timestamp
            // key, so a list request and a pay request can run at the same time.
            if (RequestState.rechargeOrderLoading) {
                if (Utils.isExpired(ZendetroPrefs.loadLong("last_recharge_pay_rq_time", 0L))) {
                    RequestState.rechargeOrderLoading = false;
                    ZendetroLog.log(Utils.getString(R.string.info_charge_pay_request_time_reset), ZendetroLog.LogLevel.INFO);
                } else {
                    cont = false;
                    ZendetroLog.log(Utils.getString(R.string.error_recharge_payment_request_in_progress), ZendetroLog.LogLevel.ERROR);
                }
            }
        }

        if (cont) {
            RequestState.rechargeOrderLoading = true;

            ZendetroPrefs.saveLong("last_recharge_pay_rq_time", System.currentTimeMillis());

            ApiService apiService = ApiClient.createService(ApiService.class);

            RequestState.rechargeOrderCall = apiService.chargeOrder(data);

            ZendetroLog.log(Utils.getString(R.string.info_recharge_payment_request_sent), ZendetroLog.LogLevel.INFO);

            RequestState.rechargeOrderCall.enqueue(new RechargeOrderCallback(rechargeOrderListener));
        } else {
            if (rechargeOrderListener != null)
                rechargeOrderListener.onFailure(Utils.getString(R.string.error_charge_payment_request_failed));

            ZendetroLog.log(Utils.getString(R.string.error_charge_payment_request_failed), ZendetroLog.LogLevel.ERROR);
        }
    }

    /**
     * Has no in-progress lock, so each call overwrites Utils.paymentStatusCall even while an
     * earlier check is still pending, and orderId is not validated here.
     */
    public static void checkPayment(String orderId, @NonNull final PaymentStatusListener paymentStatusListener) {

        boolean cont = true;

        if (!NetworkUtils.isNetworkAvailable()) {
            cont = false;
            ZendetroLog.log(Utils.getString(R.string.network_not_available), ZendetroLog.LogLevel.ERROR);
        } else {
            if (!ZendetroPrefs.isSdkInitialized()) {
                cont = false;
                ZendetroLog.log(Utils.getString(R.string.error_sdk_has_not_initialized), ZendetroLog.LogLevel.ERROR);
            } else {
                if (!ZendetroPrefs.hasAppId()) {
                    cont = false;
                    ZendetroLog.log(Utils.getString(R.string.error_device_is_not_registered), ZendetroLog.LogLevel.ERROR);
                    DeviceRegistrar.register();
                }
            }
        }

        if (cont) {

            ApiService apiService = ApiClient.createService(ApiService.class);

            PaymentStatusRequestModel request = new PaymentStatusRequestModel();

            request.setOrderId(orderId);
            Utils.paymentStatusCall = apiService.checkPayment(request);

            ZendetroLog.log(Utils.getString(R.string.info_payment_status_request_sent), ZendetroLog.LogLevel.INFO);

            Utils.paymentStatusCall.enqueue(new PaymentStatusCallback(paymentStatusListener));
        } else {
            if (paymentStatusListener != null)
                paymentStatusListener.onFailure(Utils.getString(R.string.error_payment_status_request_failed), null);

            ZendetroLog.log(Utils.getString(R.string.error_payment_status_request_failed), ZendetroLog.LogLevel.ERROR);
        }
    }

    public static void billPay(String billId, String paymentId, @NonNull final BillOrderListener billOrderListener) {

        BillModel data = new BillModel();

        // Every bill request carries the fixed amount "1000"; the caller supplies only the two
        // identifiers.
        data.setAmount("1000");
        data.setBillingId(billId);
        data.setPaymentCode(paymentId);

        boolean cont = true;

        if (!NetworkUtils.isNetworkAvailable()) {
            cont = false;
            ZendetroLog.log(Utils.getString(R.string.network_not_available), ZendetroLog.LogLevel.ERROR);
        } else {
            if (!ZendetroPrefs.isSdkInitialized()) {
                cont = false;
                ZendetroLog.log(Utils.getString(R.string.error_sdk_has_not_initialized), ZendetroLog.LogLevel.ERROR);
            } else {
                if (!ZendetroPrefs.hasAppId()) {
                    cont = false;
                    ZendetroLog.log(Utils.getString(R.string.error_device_is_not_registered), ZendetroLog.LogLevel.ERROR);
                    DeviceRegistrar.register();
                } else {
                    // Only null or empty is rejected; the format of either identifier is not
                    // checked.
                    if (Utils.isNullOrEmpty(data.getBillingId()) ||
                            Utils.isNullOrEmpty(data.getPaymentCode())) {
                        cont = false;
                        ZendetroLog.log(Utils.getString(R.string.error_input_data_is_not_valid), ZendetroLog.LogLevel.ERROR);
                    }
                }
            }
        }

        if (cont) {
            // Bill payment uses Utils.busy as its lock, not a RequestState flag, with the same
            // stale-timeout reset as the other requests.
            if (Utils.busy) {
                if (Utils.isExpired(ZendetroPrefs.loadLong("last_bill_pay_rq_time", 0L))) {
                    Utils.busy = false;
                    ZendetroLog.log(Utils.getString(R.string.info_bill_payment_request_time_reset), ZendetroLog.LogLevel.INFO);
                } else {
                    cont = false;
                    ZendetroLog.log(Utils.getString(R.string.error_bill_payment_request_in_progress), ZendetroLog.LogLevel.ERROR);
                }
            }
        }

        if (cont) {
            // Set together with the timestamp below, so that the expiry check above can later free
            // a lock that was never released.
            Utils.busy = true;

            ZendetroPrefs.saveLong("last_bill_pay_rq_time", System.currentTimeMillis());

            ApiService apiService = ApiClient.createService(ApiService.class);

            Utils.billPaymentCall = apiService.billPayment(data);

            ZendetroLog.log(Utils.getString(R.string.info_bill_payment_request_sent), ZendetroLog.LogLevel.INFO);

            Utils.billPaymentCall.enqueue(new BillPaymentCallback(billOrderListener));
        } else {
            if (billOrderListener != null)
                billOrderListener.onFailure(Utils.getString(R.string.error_bill_payment_request_failed));

            ZendetroLog.log(Utils.getString(R.string.error_bill_payment_request_failed), ZendetroLog.LogLevel.ERROR);
        }
    }

    public void build() {
        // Relies on the static context set by the constructor, which every instance has already
        // run.
        SharedPreferences sp = context.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("zendetro_sdk_initialized", true);
        spe.apply();

        // Runs on every build() call, in addition to the retries the request methods start when
        // the app id is missing.
        DeviceRegistrar.register();
    }

    /**
     * Returns this for chaining, but the typeface is static and so applies to every instance.
     */
    public Zendetro setTypeface(Typeface typeface) {
        Zendetro.typeface = typeface;
        return this;
    }

    /**
     * Also static, so the last value set wins for the whole process.
     */
    public Zendetro setDebugEnabled(boolean debugEnabled) {
        Zendetro.debugEnabled = debugEnabled;
        return this;
    }
}
