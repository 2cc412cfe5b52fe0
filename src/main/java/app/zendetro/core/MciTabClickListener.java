/*
 * Handles a click on the mci tab of RechargeFragment the same way the other two tab listeners do.
 * Only this tab gets a background and the adapter's card colour changes to colorMci. The shown
 * list is then narrowed to models of operator type "mci" before the view is refreshed.
 */
package app.zendetro.core;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;

public class MciTabClickListener implements View.OnClickListener {
    public final AppCompatTextView mci;
    public final AppCompatTextView irancell;
    public final AppCompatTextView rightel;
    public final RechargeFragment recharge;

    public MciTabClickListener(RechargeFragment recharge, AppCompatTextView mci, AppCompatTextView irancell, AppCompatTextView rightel) {
        this.recharge = recharge;
        this.mci = mci;
        this.irancell = irancell;
        this.rightel = rightel;
    }

    @Override
    public void onClick(View view) {
        mci.setBackgroundResource(R.drawable.mci_tab_background);
        irancell.setBackgroundResource(0);
        rightel.setBackgroundResource(0);
        recharge.adapter.cardColor = ContextCompat.getColor(Zendetro.context, R.color.colorMci);
        // This is the same key the fragment filters by when the recharge list first loads.
        RechargeFragment.filterByOperator(recharge, "mci");
        RechargeFragment.refreshView(recharge);
    }
}
