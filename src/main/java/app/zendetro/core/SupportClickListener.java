package app.zendetro.core;

import android.view.View;

import ir.elrira.zendetro.R;

/**
 * Support entry of the menu: shows the support text in the SDK's message dialog with an OK button
 * only.
 */
public class SupportClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public SupportClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Skipped once the fragment is detached, because getActivity() is then null and the dialog
        // needs an activity.
        if (fragment.getActivity() != null)
            Utils.showMessageDialog(fragment.getActivity(), "پشتیبانی", Utils.getString(R.string.ui_support_text),
                    fragment.getString(R.string.ui_dialog_ok_button), null, null);
    }
}
