/*
 * Handles a click on the contact-picker button of RechargeFragment. The click goes through
 * onContactsClicked to pickContact, which opens the picker or asks for the contacts permission.
 */
package app.zendetro.core;

import android.view.View;

public class SelectContactsClickListener implements View.OnClickListener {
    public final RechargeFragment recharge;

    public SelectContactsClickListener(RechargeFragment recharge) {
        this.recharge = recharge;
    }

    @Override
    public void onClick(View view) {
        RechargeFragment.onContactsClicked(recharge);
    }
}
