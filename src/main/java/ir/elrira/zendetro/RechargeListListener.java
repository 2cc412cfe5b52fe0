package ir.elrira.zendetro;

import java.util.List;

/**
 * If you register this listener a callback method is called when getRechargeList request is succeeded or failed.
 */
public interface RechargeListListener {

    /**
     * getRechargeList request is succeeded.
     */
    void onSuccess(List<RechargeModel> rechargeList);

    /**
     * getRechargeList request is failed.
     */
    void onFailure(String message);
}
