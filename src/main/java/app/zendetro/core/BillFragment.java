/*
 * Lets the user enter or scan a bill id and a payment id, and tracks the result of paying that
 * bill. A scanned code must be 26 digits, and both halves must pass a mod-11 check digit before
 * they fill the two fields. The scan needs the camera permission: permissionCallback asks for it,
 * onRequestPermissionsResult starts the scanner once it is granted, and onActivityResult reads the
 * scan. orderListener records the order id when payment starts, and onResume then shows the
 * payment status dialog once. Clicks are handled by listener objects that each receive this
 * fragment.
 */
package app.zendetro.core;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.BillOrderListener;
import ir.elrira.zendetro.R;

public class BillFragment extends Fragment {

    /**
     * paymentPending and orderId are set by orderListener.onSuccess and read in onResume; onResume
     * clears the flag once the status dialog has been shown.
     */
    public boolean paymentPending = false;
    public String orderId = "";

    public ImageView ivBack;

    public TextInputEditText etBillId;
    public TextInputEditText etPaymentId;

    /**
     * Dismissed by orderListener when it is non-null, whether payment started or failed.
     */
    public Dialog progressDialog;

    /**
     * onConfirm requests the permission only while the fragment is attached to an activity;
     * onCancel does nothing, so declining leaves the scanner closed.
     */
    public DialogActionListener permissionCallback = new DialogActionListener() {
        @Override
        public void onConfirm() {
            if (getActivity() != null) {
                // 232 is the request code that onRequestPermissionsResult checks before starting a
                // scan.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 232);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    // BillOrderListener for handling payment response
    public BillOrderListener orderListener = new BillOrderListener() {
        // Called once the payment request succeeds and its URL has been opened. It stores the
        // order id and marks the payment pending, so the next onResume (usually on returning from
        // the payment page) shows the payment status.
        @Override
        public void onSuccess(String billingId, String paymentCode, String orderId) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            paymentPending = true;
            BillFragment.this.orderId = orderId;
        }

        @Override
        public void onFailure(String errorMessage) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Shows the listener's error text in a one-button dialog with no callback.
            Utils.showMessageDialog(getActivity(),
                    "خطا در پرداخت",
                    errorMessage, getString(R.string.ui_dialog_ok_button), null, null);
        }
    };

    public BillFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bill, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get views
        ivBack = view.findViewById(R.id.ivBack);
        AppCompatTextView tvDescription = view.findViewById(R.id.tvDescription);
        CardView btnPayment = view.findViewById(R.id.btnPayment);
        CardView btnBarcodeScanner = view.findViewById(R.id.btnBarcodeScanner);
        TextInputLayout billIdContainer = view.findViewById(R.id.billIdContainer);
        TextInputLayout paymentIdContainer = view.findViewById(R.id.paymentIdContainer);
        etBillId = view.findViewById(R.id.etBillId);
        etPaymentId = view.findViewById(R.id.etPaymentId);
        AppCompatTextView tvBarcodeLabel = view.findViewById(R.id.tvBarcodeLabel);
        AppCompatTextView tvPaymentLabel = view.findViewById(R.id.tvPaymentLabel);
        // Set typeface
        billIdContainer.setTypeface(Zendetro.getTypeface());
        paymentIdContainer.setTypeface(Zendetro.getTypeface());
        etBillId.setTypeface(Zendetro.getTypeface());
        etPaymentId.setTypeface(Zendetro.getTypeface());
        tvDescription.setTypeface(Zendetro.getTypeface());
        tvBarcodeLabel.setTypeface(Zendetro.getTypeface());
        tvPaymentLabel.setTypeface(Zendetro.getTypeface());

        // ivBack: Handle click event
        ivBack.setOnClickListener(new BackClickListener(BillFragment.this));

        // btnBarcodeScanner: Handle click event
        btnBarcodeScanner.setOnClickListener(new CameraPermissionClickListener(BillFragment.this));

        // btnPayment: Handle click event
        btnPayment.setOnClickListener(new BillPayClickListener(BillFragment.this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for activity results that do not come from the scanner's request.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Contents are null when the user leaves the scanner without a scan, so nothing
            // changes.
            if (result.getContents() != null) {
                String code = result.getContents();
                String idBill;
                String idPayment;

                // The scanned code must consist of digits only
                boolean digitsOnly = true;
                for (int i = 0; i < code.length(); i++) {
                    char ch = code.charAt(i);
                    if (ch < '0' || ch > '9') {
                        digitsOnly = false;
                        break;
                    }
                }

                // A valid code is 26 digits: the first 13 are the bill id and the last 13 are the
                // payment id. Any other length, or any non-digit, gets a toast instead.
                if (code.length() == 26 && digitsOnly) {
                    idBill = code.substring(0, 13);
                    idPayment = code.substring(13);


                    // Parsing and reprinting strips leading zeros, so "0000001234567" becomes
                    // "1234567". The digit-only check guarantees parseLong succeeds, and 13 digits
                    // always fit in a long.
                    String billIdText = Long.toString(Long.parseLong(idBill));

                    {
                        int[] billNumber = new int[billIdText.length()];
                        int[] billWeighted = new int[billIdText.length()];

                        int billCheckDigit = 0;

                        for (int i = 0; i < billIdText.length(); i++) {
                            billNumber[i] = billIdText.charAt(i) - '0';
                        }

                        int weight = 2;

                        // Weights start at 2 on the second-to-last digit and rise to 7 moving
                        // left, then start again at 2. The last digit is the check digit and gets
                        // no weight. For "12343": 4*2 + 3*3 + 2*4 + 1*5 = 30.
                        for (int i = billNumber.length - 2; i >= 0; i--) {
                            billWeighted[i] = billNumber[i] * weight;
                            if (weight < 7) {
                                weight = weight + 1;
                            } else if (weight == 7) {
                                weight = 2;
                            }

                        }
                        // The check digit's slot in billWeighted is never written and stays 0,
                        // so it adds nothing to the sum.
                        for (int i = 0; i < billWeighted.length; i++) {
                            billCheckDigit = billWeighted[i] + billCheckDigit;
                        }

                        // Continuing the example, 30 % 11 = 8, so the expected check digit is 11 -
                        // 8 = 3. It matches the final 3 of "12343". Remainders 0 and 1 both give
                        // check digit 0.
                        billCheckDigit = billCheckDigit % 11;

                        if (billCheckDigit == 0 || billCheckDigit == 1) {
                            billCheckDigit = 0;
                        } else {
                            billCheckDigit = 11 - billCheckDigit;
                        }

                        if (billCheckDigit == billNumber[billNumber.length - 1]) {

                            // The payment id is stripped of leading zeros in the same way.
                            String paymentIdText = Long.toString(Long.parseLong(idPayment));

                            int[] paymentNumber = new int[paymentIdText.length()];
                            int[] paymentWeighted = new int[paymentIdText.length()];

                            int paymentCheckDigit = 0;

                            for (int i = 0; i < paymentIdText.length(); i++) {
                                paymentNumber[i] = paymentIdText.charAt(i) - '0';
                            }

                            int paymentWeight = 2;


                            // For the payment id, weighting begins at the third digit from the
                            // end. The check digit is the second-to-last digit, and the last digit
                            // takes no part in this sum.
                            for (int i = paymentNumber.length - 3; i >= 0; i--) {
                                paymentWeighted[i] = paymentNumber[i] * paymentWeight;
                                if (paymentWeight < 7) {
                                    paymentWeight = paymentWeight + 1;
                                } else if (paymentWeight == 7) {
                                    paymentWeight = 2;
                                }

                            }

                            for (int i = 0; i < paymentWeighted.length; i++) {
                                paymentCheckDigit = paymentWeighted[i] + paymentCheckDigit;
                            }

                            paymentCheckDigit = paymentCheckDigit % 11;

                            if (paymentCheckDigit == 0 || paymentCheckDigit == 1) {
                                paymentCheckDigit = 0;
                            } else {
                                paymentCheckDigit = 11 - paymentCheckDigit;
                            }

                            // The length guard stops the index from becoming -1 when the payment
                            // id reduces to a single digit such as "0". In that case the check
                            // fails.
                            if (paymentNumber.length > 1 && paymentCheckDigit == paymentNumber[paymentNumber.length - 2]) {


                                // The fields get the zero-stripped ids, and any earlier error
                                // message on them is cleared.
                                if (etBillId != null) {
                                    etBillId.setError(null);
                                    etBillId.setText(billIdText);
                                }
                                if (etPaymentId != null) {
                                    etPaymentId.setError(null);
                                    etPaymentId.setText(paymentIdText);
                                }
                            } else {
                                // The bill id has passed but the payment id failed its check, so
                                // the error is shown on the payment field only.
                                Utils.showFieldError(etPaymentId, R.string.ui_error_payment_id_not_valid);
                            }

                        } else {
                            // A failed bill check skips the payment check entirely.
                            Utils.showFieldError(etBillId, R.string.ui_error_bill_id_not_valid);
                        }

                    }
                } else {
                    // Uses the application context, so the toast does not depend on this fragment
                    // still being attached.
                    Toast.makeText(Zendetro.context, Utils.getString(R.string.ui_error_id_format_not_valid), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInteractionListener; otherwise attaching the
        // fragment throws.
        if (context instanceof FragmentInteractionListener) {

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The interface that onAttach requires the host activity to implement.
     */
    public interface FragmentInteractionListener {
        void onBillFragmentInteraction(Uri uri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only an answer to request 232 whose first result is a grant starts the scan; a denial is
        // silently ignored.
        if (requestCode == 232) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan(BillFragment.this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The flag is cleared before the dialog is shown, so later resumes do not show it again
        // for the same order.
        if (activity != null && paymentPending && !Utils.isNullOrEmpty(orderId)) {
            paymentPending = false;
            Utils.showPaymentStatusDialog(activity, orderId, "bill");
        }
    }

    /**
     * Static entry point to launchBarcodeScanner; onRequestPermissionsResult calls it after the
     * camera permission is granted.
     */
    public static void startScan(BillFragment fragment) {
        fragment.launchBarcodeScanner();
    }

    /**
     * Hands permissionCallback to the dialog; its onConfirm is what requests the camera
     * permission.
     */
    public static void showCameraPermissionDialog(BillFragment fragment) {
        Utils.showMessageDialog(fragment.getActivity(),
                "مجوز دوربین",
                Utils.getString(R.string.ui_dialog_camera_permission),
                fragment.getString(R.string.ui_dialog_ok_button),
                fragment.getString(R.string.ui_dialog_cancel_button),
                fragment.permissionCallback);
    }

    public final void launchBarcodeScanner() {
        // forSupportFragment routes the scan result to this fragment's onActivityResult. Every
        // barcode format is accepted, so the length, digit and check-digit tests there do all of
        // the filtering.
        IntentIntegrator.forSupportFragment(BillFragment.this).setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES).setPrompt((getString(R.string.ui_info_barcode_description))).setOrientationLocked(true).initiateScan();
    }

    /**
     * True only for a non-empty string longer than three characters: "1234" passes, "123" fails.
     */
    public final boolean isValidCode(String code) {
        boolean codeValid = false;
        if (!Utils.isNullOrEmpty(code) && code.length() > 3) {
            codeValid = true;
        }
        return codeValid;
    }

    /**
     * The same rule as isValidCode, written with nested checks.
     */
    public final boolean isValidValue(String value) {
        boolean valueValid = false;
        if (!Utils.isNullOrEmpty(value)) {
            if (value.length() > 3) {
                valueValid = true;
            }
        }
        return valueValid;
    }

}
