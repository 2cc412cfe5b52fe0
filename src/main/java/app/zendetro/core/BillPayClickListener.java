package app.zendetro.core;

import android.view.View;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;

public class BillPayClickListener implements View.OnClickListener {
    public final BillFragment fragment;

    public BillPayClickListener(BillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String billId = fragment.billIdInput.getText().toString();
        String paymentId = fragment.paymentIdInput.getText().toString();
        boolean billIdValid = false;
        if (!fragment.isValidCode(billId)) {
            UiHelper.showFieldError(fragment.billIdInput, R.string.ui_error_billid_not_valid);
        } else billIdValid = true;
        if (billIdValid) {
            boolean paymentIdValid = false;
            if (!fragment.isValidValue(paymentId)) {
                UiHelper.showFieldError(fragment.paymentIdInput, R.string.ui_error_payment_not_valid);
            } else paymentIdValid = true;
            if (paymentIdValid) {
                if (DeviceInfo.isNetworkAvailable()) {
                    fragment.progressDialog = UiHelper.showLoadingDialog(fragment.getActivity(), fragment.getString(R.string.ui_please_wait));
                    Zendetro.billPay(billId, paymentId, fragment.orderListener);
                } else
                    UiHelper.showMessageDialog(fragment.getActivity(), "خطای شبکه", UiHelper.getString(R.string.error_internet), "تایید", null, null);
            }
        }
    }
}
