/*
 * Click handler that returns from a BillFragment by popping the top entry off its fragment
 * manager's back stack.
 */
package app.zendetro.core;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final BillFragment fragment;

    public BackClickListener(BillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
