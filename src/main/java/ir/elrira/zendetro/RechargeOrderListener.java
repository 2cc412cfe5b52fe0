package ir.elrira.zendetro;

/**
 * If you register this listener a callback method is called when chargeOrder request succeeded or failed.
 */
public interface RechargeOrderListener {

    /**
     * chargeOrder request is succeeded.
     */
    void onSuccess(RechargeModel chargeResult, String orderId);

    /**
     * chargeOrder request is failed.
     */
    void onFailure(String message);
}
