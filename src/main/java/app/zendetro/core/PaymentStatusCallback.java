/*
 * Turns the Retrofit outcome of a payment status request into at most one call on a
 * PaymentStatusListener. It calls onSuccess with the receipt fields when the server reports
 * success, and onFailure with a localized message otherwise. Transport errors, HTTP error codes,
 * empty bodies and failures reported by the server each produce their own message. With a null
 * listener, the result is at most logged.
 */
package app.zendetro.core;

import ir.elrira.zendetro.PaymentStatusListener;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.elrira.zendetro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PaymentStatusCallback implements Callback<PaymentStatusResponseBody> {

    /**
     * Optional; each branch checks it for null before calling it.
     */
    public final PaymentStatusListener listener;

    public PaymentStatusCallback(PaymentStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<PaymentStatusResponseBody> call, Response<PaymentStatusResponseBody> response) {
        // Request was successful;
        if(response.isSuccessful()) {
            PaymentStatusResponseBody responseBody = response.body();
            // A successful HTTP reply with an empty body counts as a failure.
            if(responseBody != null) {
                ZendetroLog.log(Utils.getString(R.string.info_payment_status_response_received), ZendetroLog.LogLevel.INFO);
                // The HTTP reply is already fine at this point, so this flag is the server's own
                // verdict on the payment.
                if (responseBody.isSuccessful()) {
                    if (listener != null)
                        listener.onSuccess(
                                responseBody.getValue(),
                                responseBody.getAmount(),
                                responseBody.getCurrency(),
                                responseBody.getOrderId(),
                                responseBody.getTransactionId(),
                                responseBody.getDate()
                        );
                } else {
                    ZendetroLog.log(Utils.getString(R.string.error_payment_status_unsuccessful), ZendetroLog.LogLevel.ERROR);
                    if (listener != null)
                        listener.onFailure(Utils.getString(R.string.error_payment_status_unsuccessful), responseBody.getTransactionId());
                }
            } else if (listener != null) {
                listener.onFailure(Utils.getString(R.string.error_payment_status_request_failed), null);
            }
        }
        // Failed...
        else {
            // Non-2xx reply: getErrorMessage returns the server's message for a parsable 400, and
            // a generic text otherwise.
            if(listener != null)
                listener.onFailure(
                        Utils.getErrorMessage(response, R.string.error_payment_status_response),
                        null
                );
        }
    }

    /**
     * Retrofit calls this when no HTTP response was obtained, e.g. on a network or conversion
     * error; the exception's localized message is appended to the text.
     */
    @Override
    public void onFailure(Call<PaymentStatusResponseBody> call, Throwable t) {
        ZendetroLog.log(Utils.getString(R.string.error_payment_status_failed) + t.getLocalizedMessage(), ZendetroLog.LogLevel.ERROR);
        if(listener != null)
            listener.onFailure(
                    Utils.getString(R.string.error_payment_status_failed) + t.getLocalizedMessage(),
                    null
            );
    }
}
