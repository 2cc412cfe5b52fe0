/*
 * Click handler for the bill payment button. It checks the bill ID, then the payment ID, and
 * starts the bill payment with the fragment's order listener only when both pass and a network is
 * available.
 */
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
        String billId = fragment.etBillId.getText().toString();
        String paymentId = fragment.etPaymentId.getText().toString();
        boolean billIdValid = false;
        if (!fragment.isValidCode(billId)) {
            Utils.showFieldError(fragment.etBillId, R.string.ui_error_bill_id_not_valid);
        } else billIdValid = true;
        // The payment ID is checked only after the bill ID passes, so at most one field error
        // appears per click.
        if (billIdValid) {
            boolean paymentIdValid = false;
            if (!fragment.isValidValue(paymentId)) {
                Utils.showFieldError(fragment.etPaymentId, R.string.ui_error_payment_id_not_valid);
            } else paymentIdValid = true;
            if (paymentIdValid) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // The loading dialog is kept on the fragment and opened only once the request
                    // is about to go out. An offline click shows just the network error dialog,
                    // with nothing to dismiss.
                    fragment.progressDialog = Utils.showLoadingDialog(fragment.getActivity(), fragment.getString(R.string.ui_please_wait));
                    Zendetro.billPay(billId, paymentId, fragment.orderListener);
                } else
                    Utils.showMessageDialog(fragment.getActivity(), "خطای شبکه", Utils.getString(R.string.error_internet), "تایید", null, null);
            }
        }
    }
}
