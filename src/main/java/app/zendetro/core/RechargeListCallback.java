/*
 * Retrofit callback for the recharge list request. A successful reply with a body becomes the
 * listener's onSuccess with the parsed list. A missing body, an HTTP error or a transport failure
 * becomes onFailure with a message. Every path, including one with a null listener, ends by
 * clearing RequestState.rechargeListLoading.
 */
package app.zendetro.core;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeListListener;
import ir.elrira.zendetro.RechargeListResponseBody;
import ir.elrira.zendetro.RechargeModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RechargeListCallback implements Callback<RechargeListResponseBody> {
    public final RechargeListListener listener;

    public RechargeListCallback(RechargeListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<RechargeListResponseBody> call, Response<RechargeListResponseBody> response) {
        if (response.isSuccessful()) {
            RechargeListResponseBody body = response.body();
            if (body != null) {
                ZendetroLog.log(Utils.getString(R.string.info_recharge_list_received), ZendetroLog.LogLevel.INFO);
                List<RechargeModel> recharges = body.getRechargeList();
                if (listener != null) {
                    listener.onSuccess(recharges);
                }
            } else if (listener != null) {
                // A 2xx reply with no body, such as a 204, is reported as a failure.
                listener.onFailure(Utils.getString(R.string.error_charge_list_request_failed));
            }
        } else {
            if (listener != null) {
                listener.onFailure(Utils.getErrorMessage(response, R.string.error_recharge_list_response));
            }
        }
        // The flag is reset only after the listener has run, so it still reads true inside
        // onSuccess and onFailure.
        RequestState.rechargeListLoading = false;
    }

    @Override
    public void onFailure(Call<RechargeListResponseBody> call, Throwable t) {
        // The localized exception message is appended straight to the resource text, with no
        // separator added here.
        ZendetroLog.log(Utils.getString(R.string.error_recharge_list_failed) + t.getLocalizedMessage(), ZendetroLog.LogLevel.ERROR);
        if (listener != null) {
            listener.onFailure(Utils.getString(R.string.error_recharge_list_failed) + t.getLocalizedMessage());
        }
        RequestState.rechargeListLoading = false;
    }
}
