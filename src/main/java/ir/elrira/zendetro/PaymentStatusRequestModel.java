package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a payment status check.
 */
public class PaymentStatusRequestModel {

    /**
     * Serialised as "order", matching the order id in the bill reply.
     */
    @SerializedName("order")
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
