package ir.elrira.zendetro;

/**
 * Result of the store flow started by Zendetro.startStore.
 */
public interface PaymentCallback {
    /**
     * If payment correct, then this method is called.
     */
    void onSuccess(String paymentType, String orderId, String transactionId, int status);

    /**
     * If payment is incorrect, then this method is called.
     */
    void onFailure(String paymentType, String orderId);
}
