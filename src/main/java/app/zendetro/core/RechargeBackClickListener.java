/*
 * Handles the back button of RechargeFragment: popping the back stack undoes the menu's replace
 * transaction and shows the menu again.
 */
package app.zendetro.core;

import android.view.View;

public class RechargeBackClickListener implements View.OnClickListener {
    public final RechargeFragment recharge;

    public RechargeBackClickListener(RechargeFragment recharge) {
        this.recharge = recharge;
    }

    @Override
    public void onClick(View view) {
        recharge.getFragmentManager().popBackStack();
    }
}
