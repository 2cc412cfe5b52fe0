/*
 * Handles a click on the rightel tab of RechargeFragment. Clearing the mci and irancell
 * backgrounds keeps just one tab highlighted, and the adapter gets the colorRightel card colour.
 * The fragment's shown list is then rebuilt from the models whose operator type is "rightel"
 * before the view is refreshed.
 */
package app.zendetro.core;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;

public class RightelTabClickListener implements View.OnClickListener {
    public final AppCompatTextView mci;
    public final AppCompatTextView irancell;
    public final AppCompatTextView rightel;
    public final RechargeFragment recharge;

    public RightelTabClickListener(RechargeFragment recharge, AppCompatTextView mci, AppCompatTextView irancell, AppCompatTextView rightel) {
        this.recharge = recharge;
        this.mci = mci;
        this.irancell = irancell;
        this.rightel = rightel;
    }

    @Override
    public void onClick(View view) {
        mci.setBackgroundResource(0);
        irancell.setBackgroundResource(0);
        rightel.setBackgroundResource(R.drawable.rightel_tab_background);
        // The colour is set before filtering and refreshing, so the redrawn cards use it.
        recharge.adapter.cardColor = ContextCompat.getColor(Zendetro.context, R.color.colorRightel);
        RechargeFragment.filterByOperator(recharge, "rightel");
        RechargeFragment.refreshView(recharge);
    }
}
