/*
 * Gson fills each public field from the JSON key named in its SerializedName annotation, and a key
 * missing from the reply leaves its field at 0 or null.
 */
package app.zendetro.core;

import com.google.gson.annotations.SerializedName;

// Response model for recharge orders
public class RechargeOrderResponse {

    @SerializedName("charge_type")
    public int chargeType;
    @SerializedName("order")
    public String order;
    @SerializedName("payment_url")
    public String paymentUrl;
    @SerializedName("mobile_number")
    public String mobileNumber;
    @SerializedName("c")
    public String title;
    @SerializedName("operator_type")
    public String operatorType;
    @SerializedName("a")
    public String orderId;
    @SerializedName("b")
    public String amount;
}
