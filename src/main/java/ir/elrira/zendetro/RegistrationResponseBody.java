/*
 * Gson model whose only field reads the "device" key of a reply as a string.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponseBody {

    @SerializedName("device")
    public String deviceKey;

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
