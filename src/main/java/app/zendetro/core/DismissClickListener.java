/*
 * Click handler that only dismisses its dialog; Utils uses it for the close button of the payment
 * receipt.
 */
package app.zendetro.core;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
