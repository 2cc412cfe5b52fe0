/*
 * Holds the views of one recharge item layout, each looked up once by ID when the holder is
 * created so that binding can reuse them. Both label views and both cards are public fields, and
 * the two getters return the same label and amount views.
 */
package app.zendetro.core;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elrira.zendetro.R;

public class RechargeViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView labelView;
    public AppCompatTextView amountView;
    public CardView itemContainer;
    public CardView amountContainer;

    public RechargeViewHolder(View view) {
        super(view);

        labelView = view.findViewById(R.id.tvLabel);
        amountView = view.findViewById(R.id.tvAmount);
        itemContainer = view.findViewById(R.id.itemContainer);
        amountContainer = view.findViewById(R.id.amountContainer);
	}

    public TextView getLabelView() { return labelView; }

    public AppCompatTextView getAmountView () { return amountView; }
}
