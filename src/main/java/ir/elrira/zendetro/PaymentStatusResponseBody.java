/*
 * Holds a payment status reply as Gson fills it from the named JSON keys; the getters return the
 * public fields unchanged.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a payment status check; successful is false while the order is unpaid.
 */
public class PaymentStatusResponseBody {

    /**
     * Gson leaves this at false when the reply has no successful key.
     */
    @SerializedName("successful")
    public boolean successful;
    /**
     * The JSON status number lands in the field named value, read through getValue.
     */
    @SerializedName("status")
    public int value;
    @SerializedName("amount")
    public String amount;
    @SerializedName("currency")
    public String currency;
    @SerializedName("order")
    public String orderId;
    @SerializedName("transaction_id")
    public String transactionId;
    @SerializedName("date")
    public String date;

    public boolean isSuccessful() {
        return successful;
    }

    public int getValue() {
        return value;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getDate() {
        return date;
    }
}
