/*
 * Receives the bill payment request's response and passes the outcome to a BillOrderListener. A
 * successful response with a body opens its payment URL; the billing id, payment code and order id
 * reach onSuccess only if that URL opened. Every other case, including a network failure, becomes
 * an onFailure message. Both callbacks clear Utils.busy, and a null listener is tolerated
 * throughout.
 */
package app.zendetro.core;

import ir.elrira.zendetro.BillOrderListener;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BillPaymentCallback implements Callback<BillPaymentInfoResponseBody> {
    public final BillOrderListener listener;

    public BillPaymentCallback(BillOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<BillPaymentInfoResponseBody> call, Response<BillPaymentInfoResponseBody> response) {
        if (response.isSuccessful()) {
            BillPaymentInfoResponseBody body = response.body();
            if (body != null) {
                ZendetroLog.log(Utils.getString(R.string.info_bill_payment_response_received), ZendetroLog.LogLevel.INFO);
                // A body whose payment URL cannot be opened counts as a failure, even though the
                // server answered successfully.
                if (Utils.openUrl(body.getPaymentUrl())) {
                    if (listener != null) {
                        listener.onSuccess(body.getBillingId(), body.getPaymentCode(), body.getOrderId());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(Utils.getString(R.string.error_payment_url_not_valid));
                    }
                }

            } else if (listener != null) {
                listener.onFailure(Utils.getString(R.string.error_bill_payment_request_failed));
            }
        } else {
            if (listener != null) {
                // For an unsuccessful HTTP status, the message is built from the response with a
                // default string resource.
                listener.onFailure(Utils.getErrorMessage(response, R.string.error_bill_payment_response));
            }
        }
        // Utils.busy is cleared on every response.
        Utils.busy = false;
    }

    @Override
    public void onFailure(Call<BillPaymentInfoResponseBody> call, Throwable t) {
        ZendetroLog.log(Utils.getString(R.string.error_bill_payment_failed) + t.getLocalizedMessage(), ZendetroLog.LogLevel.ERROR);
        // busy is cleared before the listener runs, so a new request started from the listener is
        // not blocked.
        Utils.busy = false;
        if (listener != null) {
            listener.onFailure(Utils.getString(R.string.error_bill_payment_failed) + t.getLocalizedMessage());
        }
    }
}
