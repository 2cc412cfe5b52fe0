/*
 * Handles a click on the irancell tab of RechargeFragment. It clears the mci and rightel
 * backgrounds and gives only this tab its drawable, and it sets the adapter's card colour to
 * colorIrancell. It then keeps only the recharge models whose operator type is "mtn" and refreshes
 * the list or the empty message.
 */
package app.zendetro.core;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;

public class IrancellTabClickListener implements View.OnClickListener {
    public final AppCompatTextView mci;
    public final AppCompatTextView irancell;
    public final AppCompatTextView rightel;
    public final RechargeFragment recharge;

    public IrancellTabClickListener(RechargeFragment recharge, AppCompatTextView mci, AppCompatTextView irancell, AppCompatTextView rightel) {
        this.recharge = recharge;
        this.mci = mci;
        this.irancell = irancell;
        this.rightel = rightel;
    }

    @Override
    public void onClick(View view) {
        mci.setBackgroundResource(0);
        irancell.setBackgroundResource(R.drawable.irancell_tab_background);
        rightel.setBackgroundResource(0);
        // The colour is set before filtering and refreshing, so the redrawn cards use it.
        recharge.adapter.cardColor = ContextCompat.getColor(Zendetro.context, R.color.colorIrancell);
        RechargeFragment.filterByOperator(recharge, "mtn");
        RechargeFragment.refreshView(recharge);
    }
}
