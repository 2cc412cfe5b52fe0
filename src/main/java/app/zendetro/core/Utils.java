/*
 * Shared static helpers for the library: SIM operator and screen queries, dialog sizing, the
 * payment receipt, message and loading dialogs, timeout checks, opening links in a Custom Tab,
 * turning failed Retrofit responses into messages, and string and color lookup. Many helpers read
 * resources through the global Zendetro.context. The receipt dialog starts a status check through
 * Zendetro.checkPayment and leaves filling its views, and enabling its close button, to
 * PaymentStatusViewUpdater.
 */
package app.zendetro.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.ErrorModel;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.elrira.zendetro.R;
import ir.siaray.telephonymanagerplus.TelephonyManagerPlus;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

public class Utils {

    public static Call<PaymentStatusResponseBody> paymentStatusCall;
    public static Call<BillPaymentInfoResponseBody> billPaymentCall;
    public static boolean busy = false;

    /**
     * Collects the non-empty operator codes of up to two SIM slots in slot order and skips empty
     * slots, so a code in slot 2 alone lands at index 0. The caller chooses the result type: true
     * returns the String[] itself and false returns its Arrays.toString text. Because of the
     * unchecked cast, asking for the wrong type fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSimOperators(boolean inArray) {
        TelephonyManagerPlus telephonyManagerPlus = TelephonyManagerPlus.getInstance(Zendetro.context);
        String simOperatorCode1 = telephonyManagerPlus.getSimOperatorCode1();
        String simOperatorCode2 = telephonyManagerPlus.getSimOperatorCode2();

        // Stays empty when neither slot reports a code, which gives "[]" in text form.
        String[] result = {};

        if (!isNullOrEmpty(simOperatorCode1)) {
            if (!isNullOrEmpty(simOperatorCode2)) {
                result = new String[2];
                result[0] = simOperatorCode1;
                result[1] = simOperatorCode2;
            } else {
                result = new String[1];
                result[0] = simOperatorCode1;
            }
        } else if (!isNullOrEmpty(simOperatorCode2)) {
            result = new String[1];
            result[0] = simOperatorCode2;
        }

        if(inArray)
            return (T) result;
        else
            return (T)  Arrays.toString(result);

    }

    /**
     * Raw DisplayMetrics values from the resources of Zendetro.context; widthPixels and
     * heightPixels follow the current orientation.
     */
    public static int getScreenMetric(ScreenMetric screenMetric) {
        switch (screenMetric) {
            case DPI:
                return Zendetro.context.getResources().getDisplayMetrics().densityDpi;
            case WIDTH_PIXEL:
                return Zendetro.context.getResources().getDisplayMetrics().widthPixels;
            case HEIGHT_PIXEL:
                return Zendetro.context.getResources().getDisplayMetrics().heightPixels;
            default:
                return 0;
        }
    }

    /**
     * Sets the dialog window to wrap its height and gives it a fixed width chosen by screen size
     * class. getWindow() must not be null for the dialog passed in.
     */
    public static void setDialogWidth(Context context, Dialog dialog) {
        int screenSize = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout, which leaves one of the
        // SCREENLAYOUT_SIZE constants.
        screenSize = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(dialog.getWindow().getAttributes());
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // applyDimension multiplies dp by the display density, so 500 dp at density 2.0
                // gives 1000 px.
                p.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        500,
                        context.getResources().getDisplayMetrics()
                );
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                p.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        380,
                        context.getResources().getDisplayMetrics()
                );
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                p.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        300,
                        context.getResources().getDisplayMetrics()
                );
                break;
            default:
                // Small and undefined size classes keep a wrap-content width.
                p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Shows a receipt dialog for orderId with placeholder text until the status arrives; a null
     * activity shows nothing.
     */
    public static void showPaymentStatusDialog(final Activity activity, final String orderId, final String paymentType) {
        if (activity == null)
            return;

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press cannot close this dialog. The close button is the exit, and
        // PaymentStatusViewUpdater enables it once a result arrives.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_payment_status);
        Utils.setDialogWidth(activity, dialog);

        final AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final AppCompatTextView tvDescription = dialog.findViewById(R.id.tvDescription);
        final AppCompatTextView tvAmountLabel = dialog.findViewById(R.id.tvAmountLabel);
        final AppCompatTextView tvAmount = dialog.findViewById(R.id.tvAmount);
        final AppCompatTextView tvDateLabel = dialog.findViewById(R.id.tvDateLabel);
        final AppCompatTextView tvDate = dialog.findViewById(R.id.tvDate);
        final AppCompatTextView tvTransactionIdLabel = dialog.findViewById(R.id.tvTransactionIdLabel);
        final AppCompatTextView tvTransactionId = dialog.findViewById(R.id.tvTransactionId);
        final AppCompatTextView tvRealize = dialog.findViewById(R.id.tvRealize);

        tvDescription.setText(getString(R.string.ui_please_wait));

        tvTitle.setTypeface(Zendetro.getTypeface());
        tvDescription.setTypeface(Zendetro.getTypeface());
        tvAmountLabel.setTypeface(Zendetro.getTypeface());
        tvAmount.setTypeface(Zendetro.getTypeface());
        tvDateLabel.setTypeface(Zendetro.getTypeface());
        tvDate.setTypeface(Zendetro.getTypeface());
        tvTransactionIdLabel.setTypeface(Zendetro.getTypeface());
        tvTransactionId.setTypeface(Zendetro.getTypeface());
        tvRealize.setTypeface(Zendetro.getTypeface());

        // Dashes show until PaymentStatusViewUpdater writes real values; on failure it leaves the
        // date, amount and transaction id as dashes.
        tvDescription.setText("--");
        tvDate.setText("--");
        tvAmount.setText("--");
        tvTransactionId.setText("--");
        if("bill".equals(paymentType))
            tvTitle.setText("رسید پرداخت قبض");
        else
            tvTitle.setText("رسید خرید شارژ");

        final CardView btnRealizeContainer = dialog.findViewById(R.id.btnRealizeContainer);
        // Disabled until a status callback enables it; a click on it only dismisses the dialog.
        btnRealizeContainer.setEnabled(false);
        btnRealizeContainer.setOnClickListener(new DismissClickListener(dialog));

        // Shown before the status check starts, so the dialog is already up when any callback
        // updates its views.
        dialog.show();
        // The updater gets the description view as its status view, so the status message replaces
        // the dashes there.
        Zendetro.checkPayment(orderId, new PaymentStatusViewUpdater(activity, tvDescription, paymentType, tvDate, tvAmount, tvTransactionId, btnRealizeContainer, orderId));
    }

    /**
     * Shows a cancelable message dialog. A null or empty title or button text hides that view, and
     * both buttons route to clickListener, which may be null.
     */
    public static void showMessageDialog(final Activity activity,
                                         final String title,
                                         final String text,
                                         final String acceptButtonText,
                                         final String cancelButtonText,
                                         final DialogActionListener clickListener) {
        if (activity == null)
            return;

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press dismisses the dialog without calling either DialogActionListener method.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_message);
        Utils.setDialogWidth(activity, dialog);

        final AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final AppCompatTextView tvDescription = dialog.findViewById(R.id.tvDescription);
        final AppCompatTextView tvAccept = dialog.findViewById(R.id.tvAccept);
        final AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);

        tvTitle.setTypeface(Zendetro.getTypeface());
        tvDescription.setTypeface(Zendetro.getTypeface());
        tvAccept.setTypeface(Zendetro.getTypeface());
        tvCancel.setTypeface(Zendetro.getTypeface());

        if (isNullOrEmpty(title))
            tvTitle.setVisibility(View.GONE);
        else
            tvTitle.setText(title);

        if (isNullOrEmpty(acceptButtonText))
            tvAccept.setVisibility(View.GONE);
        else
            tvAccept.setText(acceptButtonText);

        if (isNullOrEmpty(cancelButtonText))
            tvCancel.setVisibility(View.GONE);
        else
            tvCancel.setText(cancelButtonText);

        tvDescription.setText(text);

        final CardView btnAcceptContainer = dialog.findViewById(R.id.btnAcceptContainer);
        // The accept handler is set on the card container, while the cancel handler is set on the
        // text view itself.
        btnAcceptContainer.setOnClickListener(new AcceptClickListener(clickListener, dialog));

        tvCancel.setOnClickListener(new CancelClickListener(clickListener, dialog));

        dialog.show();
    }

    /**
     * Shows a cancelable loading dialog with the given text and returns it so the caller can
     * dismiss it later; returns null when activity is null.
     */
    public static Dialog showLoadingDialog(final Activity activity,
                                         final String text) {
        if (activity == null)
            return null;

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_loading);
        Utils.setDialogWidth(activity, dialog);

        final AppCompatTextView tvDescription = dialog.findViewById(R.id.tvDescription);

        tvDescription.setTypeface(Zendetro.getTypeface());

        tvDescription.setText(text);

        dialog.show();
        return dialog;
    }

    /**
     * True once 31 or more whole seconds have passed since startTime, given in epoch millis.
     * convert truncates, so 30,999 ms gives 30 and false, while 31,000 ms gives 31 and true.
     */
    public static boolean isExpired(long startTime) {
        long diffInSec = TimeUnit.SECONDS.convert(System.currentTimeMillis() - startTime, TimeUnit.MILLISECONDS);
        return diffInSec >= 31;
    }

    /**
     * Opens a valid URL in a Custom Tab and returns true; a null, empty or URLUtil-invalid URL
     * returns false and launches nothing.
     */
    public static boolean openUrl(final String url) {
        if (Utils.isNullOrEmpty(url) || !URLUtil.isValidUrl(url))
            return false;

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Color.DKGRAY)
                .setStartAnimations(Zendetro.context, android.R.anim.fade_in, android.R.anim.fade_out)
                .setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is required when an activity is started from a context that is not an Activity,
        // which Zendetro.context may be.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(Zendetro.context, Uri.parse(url));
        return true;
    }

    /**
     * Turns a failed response into user text. A 400 whose error body parses as ErrorModel returns
     * the server's message. Any other code, or a body that cannot be parsed, logs the given
     * resource text with the code appended (for example "...500") and returns the generic
     * error_server text.
     */
    public static String getErrorMessage(Response<?> response, int errorMessageResourceId) {
        if(response.code() == 400) {
            ErrorModel errorBody = null;
            Converter<ResponseBody, ErrorModel> errorConverter =
                    ApiClient.getRetrofit().responseBodyConverter(ErrorModel.class, new Annotation[0]);

            try {
                // Conversion failures are caught and ignored, so a malformed error body falls
                // through to the generic message.
                errorBody = errorConverter.convert(response.errorBody());
            } catch (Exception e) {
                // Do nothing
            }

            if(errorBody != null) {
                ZendetroLog.log(errorBody.getMessage(), ZendetroLog.LogLevel.ERROR);
                return errorBody.getMessage();
            }
        }

        String message = getString(errorMessageResourceId) + response.code();
        ZendetroLog.log(message, ZendetroLog.LogLevel.ERROR);
        return getString(R.string.error_server);
    }

    /**
     * Focuses the field and shows the string resource as its error; a null view is ignored.
     */
    public static void showFieldError(TextInputEditText view, int stringId) {
        if (view != null) {
            view.setFocusable(true);
            view.requestFocus();
            view.setError(getString(stringId));
        }
    }

    /**
     * Treats null and "" alike; a string of only whitespace counts as non-empty.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns null when Zendetro.context is not yet set.
     */
    public static String getString(int resourceId) {
        return Zendetro.context != null ? Zendetro.context.getString(resourceId) : null;
    }

    /**
     * Unlike getString, there is no null check here, so Zendetro.context must be set.
     */
    public static int getColor(int resourceId) {
        return ContextCompat.getColor(Zendetro.context, resourceId);
    }
}
