package ir.elrira.zendetro;

/**
 * Result of the store flow started by Zendetro.startStore.
 */
public interface PaymentCallback {
    /**
     * If payment correct, then this method is called.
     */
    void onSuccess(String orderId, String transactionId, String trackingCode, int status);

    /**
     * If payment is incorrect, then this method is called.
     */
    void onFailure(String message, String errorCode);
}
