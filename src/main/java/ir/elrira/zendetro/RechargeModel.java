/*
 * Serves both as a catalogue entry read by Gson and as the order body sent once the number is
 * filled in. Each field maps to the JSON key in its annotation, and the accessors only read or
 * write those public fields.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge package of the catalogue, and the body of a recharge order once the mobile number is set.
 */
public class RechargeModel {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("amount")
    public String amount;
    @SerializedName("currency")
    public String currency;
    /**
     * The recharge screen's tabs group packages by this value. RechargeTest gives a package the
     * type mci and sees it on the first tab but not on the Rightel one.
     */
    @SerializedName("operator_type")
    public String operatorType;
    /**
     * An int in JSON, unlike the string fields around it.
     */
    @SerializedName("charge_type")
    public int rechargeType;
    @SerializedName("mobile_number")
    public String mobileNumber;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
