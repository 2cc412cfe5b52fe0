/*
 * RecyclerView adapter that shows each recharge option as a card with its title and its amount
 * plus currency. A tap on each card goes to a RechargePayClickListener for that position. The
 * adapter also holds the loading dialog that listener opens and the order listener passed to the
 * recharge payment. On success the order listener records the order ID and marks a payment as
 * pending on the fragment; on failure it clears both. Both paths dismiss the dialog.
 */
package app.zendetro.core;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeModel;
import ir.elrira.zendetro.RechargeOrderListener;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<RechargeModel> items;
    public RechargeFragment fragment;
    public final TextInputEditText mobileInput;
    /**
     * Set by RechargePayClickListener when a tap starts; it stays null until a dialog has been
     * shown.
     */
    public Dialog progressDialog;
    /**
     * Zero means no override, so cards keep their layout's background color.
     */
    public int cardColor;

    public RechargeOrderListener orderListener = new RechargeOrderListener() {
        @Override
        public void onSuccess(RechargeModel recharge, String orderId) {
            dismissProgress();
            fragment.paymentPending = true;
            fragment.orderId = orderId;
        }

        @Override
        public void onFailure(String message) {
            fragment.paymentPending = false;
            fragment.orderId = "";
            dismissProgress();
        }
    };

    public RechargeAdapter(RechargeFragment fragment, List<RechargeModel> items, TextInputEditText mobileInput) {
        this.items = items;
        this.fragment = fragment;
        this.mobileInput = mobileInput;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and 1 is the value that onCreateViewHolder and
        // onBindViewHolder both switch on.
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 leaves this null.
        RecyclerView.ViewHolder ret = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                View v = inflater.inflate(R.layout.item_recharge, parent, false);

                ret = new RechargeViewHolder(v);
                break;
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                RechargeViewHolder vh = (RechargeViewHolder) holder;

                RechargeModel recharge = items.get(position);

                // A null entry skips binding, so a recycled holder keeps its previous title,
                // amount and click listener.
                if (recharge != null && items.size() > 0) {
                    if (cardColor != 0)
                        vh.amountContainer.setCardBackgroundColor(cardColor);
                    vh.getLabelView().setText(recharge.getTitle());
                    vh.getAmountView().setText(recharge.getAmount() + " " + recharge.getCurrency());
                    vh.getLabelView().setTypeface(Zendetro.getTypeface());
                    vh.getAmountView().setTypeface(Zendetro.getTypeface());
                    // A new listener is set on every bind; it captures the bind-time position,
                    // which it later uses to pick the item.
                    vh.itemContainer.setOnClickListener(new RechargePayClickListener(this, position));

                }

                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Does nothing when no dialog was ever shown. The field is not cleared, so later calls dismiss
     * the same dialog again.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
