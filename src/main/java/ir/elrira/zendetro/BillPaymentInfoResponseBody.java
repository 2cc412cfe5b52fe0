package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a bill order: the payment page to open and the order it created.
 */
public class BillPaymentInfoResponseBody {

    @SerializedName("payment_url")
    public String paymentUrl;
    @SerializedName("billing_id")
    public String billingId;
    @SerializedName("payment_code")
    public String paymentCode;
    /**
     * The order id arrives under "order", the same name PaymentStatusRequestModel uses to ask
     * about it.
     */
    @SerializedName("order")
    public String orderId;

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getBillingId() {
        return billingId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
