package ir.elrira.zendetro;

/**
 * Result of Zendetro.checkPayment. On failure the transactionId is null unless the server's reply
 * carries one.
 */
public interface PaymentStatusListener {
    void onSuccess(int paymentStatus, String amount, String currency, String orderId, String transactionId, String date);

    void onFailure(String message, String transactionId);
}
