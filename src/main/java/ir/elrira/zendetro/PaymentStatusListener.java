package ir.elrira.zendetro;

/**
 * Result of Zendetro.checkPayment. The errorCode is null for failures raised before a request is
 * sent.
 */
public interface PaymentStatusListener {
    void onSuccess(int paymentStatus, String amount, String date, String orderId, String rrn, String errorCode);

    void onFailure(String message, String errorCode);
}
