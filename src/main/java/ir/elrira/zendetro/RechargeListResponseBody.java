/*
 * Gson model for a reply whose "recharge_list" array fills the list; a reply without that key
 * leaves the list null.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RechargeListResponseBody {

    /**
     * The JSON key comes from this annotation, so the Java field can be renamed without changing
     * the wire format.
     */
    @SerializedName("recharge_list")
    public List<RechargeModel> rechargeList;

    public List<RechargeModel> getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(List<RechargeModel> rechargeList) {
        this.rechargeList = rechargeList;
    }
}
