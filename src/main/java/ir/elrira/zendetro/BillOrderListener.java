package ir.elrira.zendetro;

/**
 * If you register this listener a callback method is called when bill payment request is failed or succeeded.
 */
public interface BillOrderListener {

    /**
     * bill pay success.
     */
    void onSuccess(String orderId, String transactionId, String trackingCode);

    /**
     * onFailure is called when payment failed.
     */
    void onFailure(String message);
}
