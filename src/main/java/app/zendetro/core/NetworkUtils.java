/*
 * Answers named placeholder keys, such as "token", "uuid" or "network_type", with string facts
 * about the app, device, SIM and current network, and checks whether a network is usable. getValue
 * dispatches on the key and calls getAppPackage and the Utils screen and SIM helpers for some
 * keys. Every case that touches Zendetro.context dereferences it without a check, so that field
 * must be set before those keys are requested.
 */
package app.zendetro.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import ir.elrira.zendetro.Zendetro;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class NetworkUtils {

    /**
     * Returns the value for one key, or null for any key not listed. A null key throws
     * NullPointerException, as any switch on a null String does.
     */
    public static String getValue(String placeholder) {
        switch (placeholder) {
            case "plugin":
                return "android";
            case "platform":
                return "android";
            case "token":
                return Zendetro.appToken;
            case "package":
                return getAppPackage();
            case "app_version":
                // Stays 1 when the package manager or package info is missing or the lookup
                // throws, so the result is never empty.
                int versionCode = 1;
                PackageManager packageManager = Zendetro.context.getPackageManager();
                if (packageManager == null) {
                    ZendetroLog.log("packageManager is null!", ZendetroLog.LogLevel.ERROR);
                } else {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(getAppPackage(), 0);
                        if (packageInfo == null) {
                            ZendetroLog.log("PackageInfo is null!", ZendetroLog.LogLevel.ERROR);
                        } else {
                            versionCode = packageInfo.versionCode;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        ZendetroLog.log("Error on getting app versionCode!", ZendetroLog.LogLevel.ERROR);
                    }
                }
                return String.valueOf(versionCode);
            case "platform_version":
                // The API level as text, e.g. 29 gives "29".
                return String.valueOf(Build.VERSION.SDK_INT);
            case "sdk_version":
                // Fixed at "1" and unrelated to the host app's own version.
                return String.valueOf(1);
            case "operators":
                // Passing false asks for the bracketed text form: codes "A" and "B" give "[A, B]",
                // and no SIM codes give "[]".
                return Utils.getSimOperators(false);
            case "network_type":
                // "error" is kept when there is no connectivity service or no connected active
                // network, because none of the branches below runs in those cases.
                String networkType = "error";
                ConnectivityManager connectivityManager;
                connectivityManager = (ConnectivityManager) Zendetro.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            networkType = "wifi";
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // Groups radio subtypes into generations. For example,
                            // NETWORK_TYPE_HSPA gives "3G", and any subtype not listed here gives
                            // "mobile_unknown".
                            switch (activeNetwork.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    networkType = "2G";
                                    break;

                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    networkType = "3G";
                                    break;

                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    networkType = "4G";
                                    break;

                                default:
                                    networkType = "mobile_unknown";
                                    break;
                            }
                        } else {
                            // Connected through something other than Wi-Fi or mobile, such as
                            // Ethernet.
                            networkType = "unknown";
                        }
                    }
                }
                return networkType;
            case "brand":
                return Build.BRAND;
            case "model":
                return Build.MODEL;
            case "lang":
                // Language code only, e.g. "en", with no country part.
                return Locale.getDefault().getLanguage();
            case "uuid":
                // The empty default makes a missing entry go through the same check below as an
                // empty one.
                String uuid = Zendetro.context.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE).getString("zendetro_uuid", "");
                if(Utils.isNullOrEmpty(uuid)) {
                    // Generated once and handed to ZendetroPrefs.saveString under the same key
                    // that is read above, so later calls can return the same id.
                    uuid = UUID.randomUUID().toString();
                    ZendetroPrefs.saveString("zendetro_uuid", uuid);
                }
                return uuid;
            case "device_id":
                return Settings.Secure.getString(Zendetro.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            case "local_time_zone":
                // A zone id such as "Europe/Berlin", not an offset.
                return TimeZone.getDefault().getID();
            case "screen_width":
                return String.valueOf(Utils.getScreenMetric(ScreenMetric.WIDTH_PIXEL));
            case "screen_height":
                return String.valueOf(Utils.getScreenMetric(ScreenMetric.HEIGHT_PIXEL));
            case "screen_dpi":
                return String.valueOf(Utils.getScreenMetric(ScreenMetric.DPI));
            case "screen_orientation":
                // The Configuration orientation constant as a number: portrait gives "1" and
                // landscape gives "2".
                return String.valueOf(Zendetro.context.getResources().getConfiguration().orientation);
        }
        return null;
    }

    /**
     * Null when Zendetro.context is not set; otherwise the package name of that context.
     */
    public static String getAppPackage() {
        return Zendetro.context != null ? Zendetro.context.getPackageName() : null;
    }

    /**
     * True only when an active network reports both available and connected. A missing
     * connectivity service gives false, but a null Zendetro.context throws.
     */
    public static boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                Zendetro.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connectivityManager != null) {
            // Check network connectivity...
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                    activeNetworkInfo.isConnected())
                isNetworkAvailable = true;
        }

        return isNetworkAvailable;
    }
}
