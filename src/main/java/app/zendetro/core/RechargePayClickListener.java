/*
 * Tap handler for one recharge card. It shows the adapter's loading dialog, checks the adapter's
 * mobile number field and, for a valid number with a network, starts the recharge payment through
 * the adapter's order listener. That listener is what dismisses the dialog on that path. Every
 * other path dismisses the dialog here, and a missing network also shows an error dialog.
 */
package app.zendetro.core;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeModel;

public class RechargePayClickListener implements View.OnClickListener {
    public final RechargeAdapter adapter;
    public final int position;

    public RechargePayClickListener(RechargeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog opens before validation so that each later exit can dismiss it. With no
        // activity, no new dialog is made and dismissProgress acts on whatever dialog the adapter
        // last held.
        if (adapter.fragment != null && adapter.fragment.getActivity() != null)
            adapter.progressDialog = Utils.showLoadingDialog(adapter.fragment.getActivity(), Utils.getString(R.string.ui_please_wait));
        // The item is looked up by the position captured when the card was bound.
        RechargeModel rechargeModel = adapter.items.get(position);
        TextInputEditText mobileInput = adapter.mobileInput;
        boolean mobileNumberValid = false;
        // A number passes if it is non-empty and at least 11 characters long, with no upper limit.
        // For example, 10 digits fail while 11 or 12 pass.
        if (!Utils.isNullOrEmpty(mobileInput.getText().toString()))
            if (!(mobileInput.getText().length() < 11))
                mobileNumberValid = true;
            else Utils.showFieldError(mobileInput, R.string.ui_error_mobile_number_is_not_valid);
        else
            Utils.showFieldError(mobileInput, R.string.ui_error_mobile_number_is_empty);
        if (mobileNumberValid) {
            if (NetworkUtils.isNetworkAvailable())
                Zendetro.rechargePay(rechargeModel, adapter.mobileInput.getText().toString(), adapter.orderListener);
            else {
                adapter.dismissProgress();
                Utils.showMessageDialog(adapter.fragment.getActivity(), "خطای شبکه", Utils.getString(R.string.error_internet), "تایید", null, null);
            }
        } else {
            adapter.dismissProgress();
        }
    }
}
