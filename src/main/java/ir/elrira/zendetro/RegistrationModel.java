/*
 * Gson model that gathers app, SDK, platform, network, device and screen details into one JSON
 * object. Each field is public and also has a plain getter and setter, so callers may use either.
 * The JSON key comes from each @SerializedName, not from the Java name, so renaming a field is
 * harmless but editing an annotation changes the key on the wire. Every value is a String except
 * the operator list, and fields that are never set stay null.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

public class RegistrationModel {

    @SerializedName("platform")
    public String platform;
    @SerializedName("plugin")
    public String plugin;
    /**
     * The key here is "token" while the Java name is appToken, so code that searches the JSON for
     * "appToken" will not find it.
     */
    @SerializedName("token")
    public String appToken;
    /**
     * "package" is a reserved word in Java, so the key can only be spelled through this
     * annotation.
     */
    @SerializedName("package")
    public String packageName;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("sdk_version")
    public String sdkVersion;
    @SerializedName("platform_version")
    public String platformVersion;
    /**
     * A String array, the only non-string field, so Gson writes it as a JSON array, for example
     * ["a","b"], rather than as one joined string.
     */
    @SerializedName("operators")
    public String[] operatorCodes;
    @SerializedName("network_type")
    public String networkType;
    /**
     * This field and the next two use short keys ("brand", "model", "lang") that differ from their
     * Java names.
     */
    @SerializedName("brand")
    public String deviceBrand;
    @SerializedName("model")
    public String deviceModel;
    @SerializedName("lang")
    public String deviceLanguage;
    /**
     * The key is "uuid" and is separate from "device_id" below, so the two values travel
     * independently.
     */
    @SerializedName("uuid")
    public String uuId;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("local_time_zone")
    public String localTimeZone;
    /**
     * The screen figures are Strings, so a caller must convert numbers such as 1080 to "1080"
     * before setting them, and Gson writes them as quoted JSON strings.
     */
    @SerializedName("screen_width")
    public String screenWidth;
    @SerializedName("screen_height")
    public String screenHeight;
    @SerializedName("screen_dpi")
    public String screenDpi;
    @SerializedName("screen_orientation")
    public String screenOrientation;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    /**
     * Returns the array itself, so changes made through the returned array show up in this model.
     */
    public String[] getOperatorCodes() {
        return operatorCodes;
    }

    public void setOperatorCodes(String[] operatorCodes) {
        this.operatorCodes = operatorCodes;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLocalTimeZone() {
        return localTimeZone;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenDpi() {
        return screenDpi;
    }

    public void setScreenDpi(String screenDpi) {
        this.screenDpi = screenDpi;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
