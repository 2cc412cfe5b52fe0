/*
 * Gson maps each field to the JSON key in its annotation, so a bill order is sent as amount,
 * billing_id and payment_code. The accessors only read or write those public fields.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a bill order.
 */
public class BillModel {

    @SerializedName("amount")
    public String amount;
    @SerializedName("billing_id")
    public String billingId;
    @SerializedName("payment_code")
    public String paymentCode;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillingId() {
        return billingId;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
}
