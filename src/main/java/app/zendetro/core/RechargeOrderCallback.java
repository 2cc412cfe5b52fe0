/*
 * Retrofit callback for a recharge order. On a successful reply with a body, it copies the order
 * details into a new RechargeModel and passes the payment URL to Utils.openUrl. It reports success
 * only when that call returns true. An empty body, an HTTP error, a rejected URL or a transport
 * failure each reaches the listener's onFailure with a message. RequestState.rechargeOrderLoading
 * is cleared on every path.
 */
package app.zendetro.core;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeModel;
import ir.elrira.zendetro.RechargeOrderListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RechargeOrderCallback implements Callback<RechargeOrderResponse> {
    public final RechargeOrderListener listener;

    public RechargeOrderCallback(RechargeOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<RechargeOrderResponse> call, Response<RechargeOrderResponse> response) {
        RechargeModel rechargeModel;
        if (response.isSuccessful()) {
            RechargeOrderResponse rechargeOrderResponse = response.body();
            if (rechargeOrderResponse != null) {
                ZendetroLog.log(Utils.getString(R.string.info_recharge_payment_response_received), ZendetroLog.LogLevel.INFO);
                String url = rechargeOrderResponse.paymentUrl;

                boolean isValidUrl = false;
                rechargeModel = new RechargeModel();

                rechargeModel.setMobileNumber(rechargeOrderResponse.mobileNumber);
                rechargeModel.setRechargeType(rechargeOrderResponse.chargeType);
                rechargeModel.setOperatorType(rechargeOrderResponse.operatorType);
                rechargeModel.setAmount(rechargeOrderResponse.amount);
                rechargeModel.setTitle(rechargeOrderResponse.title);
                // The model's ID comes from the reply's orderId field. onSuccess receives the
                // separate order field as its order ID, and RechargeAdapter stores that value on
                // the fragment.
                rechargeModel.setId(rechargeOrderResponse.orderId);
                // Check if the URL is valid
                if (Utils.openUrl(url)) {
                    isValidUrl = true;
                }

                // Success depends only on Utils.openUrl returning true; otherwise the model built
                // above is dropped.
                if (isValidUrl) {
                    if (listener != null) {
                        listener.onSuccess(rechargeModel, rechargeOrderResponse.order);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(Utils.getString(R.string.error_payment_url_not_valid));
                    }
                }
            } else if (listener != null) {
                listener.onFailure(Utils.getString(R.string.error_charge_payment_request_failed));
            }
        } else {
            if (listener != null) {
                listener.onFailure(Utils.getErrorMessage(response, R.string.error_recharge_payment_response));
            }
        }

        // On the response path the flag is reset after the listener runs, while onFailure resets
        // it before. Inside the listener, the flag therefore reads true on one path and false on
        // the other.
        RequestState.rechargeOrderLoading = false;
    }

    @Override
    public void onFailure(Call<RechargeOrderResponse> call, Throwable t) {
        ZendetroLog.log(Utils.getString(R.string.error_recharge_payment_failed) + t.getLocalizedMessage(), ZendetroLog.LogLevel.ERROR);

        RequestState.rechargeOrderLoading = false;

        if (listener != null) {
            listener.onFailure(Utils.getString(R.string.error_recharge_payment_failed) + t.getLocalizedMessage());
        }
    }
}
