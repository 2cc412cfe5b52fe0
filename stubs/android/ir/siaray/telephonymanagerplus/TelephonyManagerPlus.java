/*
 * Stand-in for the ir.siaray:telephonymanagerplus library, which no registry here serves: only the
 * calls the SDK makes, reading the operator code (MCC+MNC) of each SIM slot through Android's
 * SubscriptionManager and TelephonyManager.
 */
package ir.siaray.telephonymanagerplus;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class TelephonyManagerPlus {

    private final Context context;

    private TelephonyManagerPlus(Context context) {
        this.context = context;
    }

    public static TelephonyManagerPlus getInstance(Context context) {
        return new TelephonyManagerPlus(context);
    }

    public String getSimOperatorCode1() {
        return getSimOperatorCode(0);
    }

    public String getSimOperatorCode2() {
        return getSimOperatorCode(1);
    }

    /**
     * The operator code of the SIM in the slot, or "" when the slot is empty. Without the
     * READ_PHONE_STATE permission the slots can't be told apart: slot 1 then gives the default
     * SIM's code.
     */
    private String getSimOperatorCode(int slotIndex) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (telephonyManager == null || subscriptionManager == null)
            return "";
        String code;
        try {
            SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (info == null)
                return "";
            code = telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSimOperator();
        } catch (SecurityException e) {
            code = slotIndex == 0 ? telephonyManager.getSimOperator() : "";
        }
        return code == null ? "" : code;
    }
}
