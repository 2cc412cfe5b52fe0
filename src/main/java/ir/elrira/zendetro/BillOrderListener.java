package ir.elrira.zendetro;

/**
 * If you register this listener a callback method is called when bill payment request is failed or succeeded.
 */
public interface BillOrderListener {

    /**
     * bill pay success.
     */
    void onSuccess(String billingId, String paymentCode, String orderId);

    /**
     * onFailure is called when payment failed.
     */
    void onFailure(String message);
}
