/*
 * Click handler for a dialog's accept control: it calls onConfirm on the listener if one was
 * given, then dismisses the dialog in either case.
 */
package app.zendetro.core;

import android.app.Dialog;
import android.view.View;

public final class AcceptClickListener implements View.OnClickListener {
    public final DialogActionListener listener;
    public final Dialog dialog;

    public AcceptClickListener(DialogActionListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onConfirm();
        dialog.dismiss();
    }
}
