/*
 * Renders a payment status result into the views of the receipt dialog that
 * Utils.showPaymentStatusDialog builds, and enables the dialog's close button, which starts out
 * disabled. The status text and color depend on whether paymentType is "bill". Both callbacks
 * return early when the activity is finishing, which skips the view updates and the global
 * callback alike.
 */
package app.zendetro.core;

import android.app.Activity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.PaymentCallback;
import ir.elrira.zendetro.PaymentStatusListener;
import ir.elrira.zendetro.R;

/**
 * Fills the receipt dialog views from the payment status, then forwards the result to
 * Zendetro.paymentCallback when set.
 */
public final class PaymentStatusViewUpdater implements PaymentStatusListener {
    public final Activity activity;
    public final String paymentType;
    public final AppCompatTextView statusView, dateView, amountView, transactionIdView;
    /**
     * Starts out disabled; both outcomes enable it and color it to match the result.
     */
    public final CardView buttonContainer;
    /**
     * The order id that was queried; onFailure reports this one to the global callback.
     */
    public final String orderId;

    public PaymentStatusViewUpdater(
            Activity activity,
            AppCompatTextView statusView,
            String paymentType,
            AppCompatTextView dateView,
            AppCompatTextView amountView,
            AppCompatTextView transactionIdView,
            CardView buttonContainer,
            String orderId) {
        this.activity = activity;
        this.statusView = statusView;
        this.paymentType = paymentType;
        this.dateView = dateView;
        this.amountView = amountView;
        this.transactionIdView = transactionIdView;
        this.buttonContainer = buttonContainer;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(int value,
                          String amount,
                          String currency,
                          String orderId,
                          String transactionId,
                          String date) {
        // Returns before touching any view or Zendetro.paymentCallback once the activity is
        // finishing.
        if (activity.isFinishing())
            return;

        statusView.setTextColor(Utils.getColor(R.color.colorPaymentButton));
        if("bill".equals(paymentType)) statusView.setText("پرداخت با موفقیت انجام شد");
        else statusView.setText("خرید با موفقیت انجام شد");
        // The "" prefix turns null into "null" text.
        dateView.setText("" + date);
        // For example, amount "5000" with currency "USD" shows as "5000 USD".
        amountView.setText("" + amount + " " + currency);
        transactionIdView.setText("" + transactionId);

        buttonContainer.setEnabled(true);
        buttonContainer.setCardBackgroundColor(Utils.getColor(R.color.colorPaymentButton));

        // Read once into a local so that the null check and the call use the same value.
        PaymentCallback paymentCallback = Zendetro.paymentCallback;
        if(paymentCallback != null) {
            // This orderId is the method parameter taken from the response, which shadows the
            // field of the same name.
            paymentCallback.onSuccess(paymentType, orderId, transactionId, value);
        }
    }

    @Override
    public void onFailure(String message, String transactionId) {
        if (activity == null || activity.isFinishing())
            return;

        statusView.setTextColor(Utils.getColor(R.color.colorPaymentFailed));
        if("bill".equals(paymentType)) statusView.setText("پرداخت انجام نشد");
        else statusView.setText("خرید انجام نشد");

        buttonContainer.setEnabled(true);
        buttonContainer.setCardBackgroundColor(Utils.getColor(R.color.colorPaymentFailed));

        PaymentCallback paymentCallback = Zendetro.paymentCallback;
        if(paymentCallback != null) {
            // Here orderId is the field, because onFailure receives no response data except the
            // message and the transaction id.
            paymentCallback.onFailure(paymentType, orderId);
        }
    }
}
