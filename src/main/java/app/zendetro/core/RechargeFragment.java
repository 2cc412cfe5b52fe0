/*
 * Runs the recharge purchase screen. Its view setup wires the back button, the three operator tabs
 * and the contact picker, then attaches a RechargeAdapter over filteredModels, shows the progress
 * bar and asks Zendetro for the recharge list of all operators. The listener stores each result in
 * rechargeModels. filterByOperator then copies one operator's models into filteredModels, and
 * refreshView hides the progress bar, toggles the empty message and notifies the adapter, so
 * callers run the two in that order. Picking a contact fills the mobile input once the contacts
 * permission is granted, and onResume shows the payment status for a pending order.
 */
package app.zendetro.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.OperatorName;
import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeListListener;
import ir.elrira.zendetro.RechargeModel;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends Fragment {
    /**
     * Holds the full list from the last successful load. The listener writes it and
     * filterByOperator reads it.
     */
    public List<RechargeModel> rechargeModels = new ArrayList<>();
    /**
     * Holds the subset shown on screen. The adapter keeps this same list instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    public List<RechargeModel> filteredModels = new ArrayList<>();
    /**
     * Together with orderId, set elsewhere, this makes onResume show the payment status dialog once
     * after leaving for a payment.
     */
    public boolean paymentPending = false;
    public String orderId = "";
    public RechargeAdapter adapter;
    public RecyclerView recyclerView;
    public TextInputEditText mobileInput;
    public ProgressBar progressBar;
    public AppCompatImageView backButton;
    public TextView emptyText;

    public RechargeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recharge, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        backButton = view.findViewById(R.id.ivBack);
        emptyText = view.findViewById(R.id.tvEmpty);
        emptyText.setText(getString(R.string.ui_recharge_not_exist));
        TextInputLayout mobileContainer = view.findViewById(R.id.mobileNumberContainer);
        mobileInput = view.findViewById(R.id.etMobileNumber);
        CardView btnSelectContact = view.findViewById(R.id.btnSelectContacts);
        AppCompatTextView mci = view.findViewById(R.id.tvMci);
        AppCompatTextView irancell = view.findViewById(R.id.tvIrancell);
        AppCompatTextView rightel = view.findViewById(R.id.tvRightel);

        mobileContainer.setTypeface(Zendetro.getTypeface());
        mobileInput.setTypeface(Zendetro.getTypeface());
        irancell.setTypeface(Zendetro.getTypeface());
        mci.setTypeface(Zendetro.getTypeface());
        rightel.setTypeface(Zendetro.getTypeface());
        emptyText.setTypeface(Zendetro.getTypeface());

        backButton.setOnClickListener(new RechargeBackClickListener(this));

        // Each tab listener gets all three tabs so it can clear the other two backgrounds when its
        // own tab is selected.
        mci.setOnClickListener(new MciTabClickListener(this, mci, irancell, rightel));
        irancell.setOnClickListener(new IrancellTabClickListener(this, mci, irancell, rightel));
        rightel.setOnClickListener(new RightelTabClickListener(this, mci, irancell, rightel));
        btnSelectContact.setOnClickListener(new SelectContactsClickListener(this));

        recyclerView = view.findViewById(R.id.rvRecharge);
        // A one-column grid lays the recharge cards out as a single vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // Passing filteredModels itself lets notifyDataSetChanged show whatever filterByOperator
        // last put there.
        adapter = new RechargeAdapter(this, filteredModels, mobileInput);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        // The reply arrives through rechargeListener, which hides the progress bar on both success
        // and failure.
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, rechargeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code pickContact starts the contact picker with.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Cursor cursor = null;
                try {
                    String phoneNo = "";
                    // The picked contact URI ends in the contact id, which is used to look up the
                    // contact's phone rows. A null intent or URI throws here and ends in the toast
                    // in the catch block.
                    String id = data.getData().getLastPathSegment();
                    cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            new String[]{id}, null);

                    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // Only the contact's first phone row is used.
                    if (cursor.moveToFirst()) {
                        // Turns the international prefix into a local leading 0 and drops spaces;
                        // for example, "+98 12 34" becomes "01234".
                        phoneNo = cursor.getString(phoneIdx).replace("+98", "0").replaceAll(" ", "");
                    }
                    if (phoneNo.length() != 0) {
                        if (mobileInput != null) {
                            // Dashes are stripped only when writing to the field, so "0-12" shows
                            // as "012".
                            mobileInput.setText(phoneNo.replace("-", ""));
                            String input = mobileInput.getText().toString();
                            if (input.regionMatches(0, "+98", 0, 3)) {
                                mobileInput.setText(input.replace("+98", "0"));
                            }
                            // Clears any earlier validation error, since the field now holds the
                            // contact's number.
                            mobileInput.setError(null);
                        }
                    } else {
                        Toast.makeText(Zendetro.context, "شماره مخاطب یافت نشد", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Zendetro.context, "شماره مخاطب یافت نشد", Toast.LENGTH_LONG).show();
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 491 is the code permissionListener requests the contacts permission with. A grant goes
        // straight on to the picker, and a denial does nothing.
        if (requestCode == 491) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnRechargeInteractionListener throws a
        // RuntimeException.
        if (context instanceof OnRechargeInteractionListener) {
            OnRechargeInteractionListener listener = (OnRechargeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but acts only while a payment is pending and orderId is non-empty;
        // with an empty orderId the flag stays set.
        if (getActivity() != null && paymentPending) {
            if (!Utils.isNullOrEmpty(orderId)) {
                // The flag is cleared before the dialog opens, so a later resume does not show the
                // dialog again.
                paymentPending = false;
                Utils.showPaymentStatusDialog(getActivity(), orderId, "charge");
            }
        }
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * With READ_CONTACTS granted, the system contact picker opens with request code 1. Otherwise a
     * dialog explains why the permission is needed, and its confirm button requests it through
     * permissionListener.
     */
    public final void pickContact() {
        boolean hasContactsPermission = (ContextCompat.checkSelfPermission(Zendetro.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        if (hasContactsPermission) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        } else {
            Utils.showMessageDialog(getActivity(), "مجوز مخاطبین", Utils.getString(R.string.ui_dialog_contact_permission),
                    getString(R.string.ui_dialog_ok_button),
                    getString(R.string.ui_dialog_cancel_button),
                    permissionListener);
        }
    }

    /**
     * On success the full list is replaced and the "mci" subset is shown, the same filter the mci
     * tab applies.
     */
    public RechargeListListener rechargeListener = new RechargeListListener() {
        @Override
        public void onSuccess(List<RechargeModel> result) {
            rechargeModels.clear();
            rechargeModels.addAll(result);
            filterByOperator(RechargeFragment.this, "mci");
            refreshView(RechargeFragment.this);
        }

        @Override
        public void onFailure(String errorMessage) {
            // On failure both lists and the cards are cleared, and the server error replaces the
            // default text of the empty-list message.
            hideProgress();
            rechargeModels.clear();
            filteredModels.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            String msg = getString(R.string.ui_error_server);
            if (emptyText != null) {
                emptyText.setText(msg);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Confirming the permission dialog requests READ_CONTACTS with code 491, but only while the
     * fragment has an activity. Cancelling does nothing.
     */
    public DialogActionListener permissionListener = new DialogActionListener() {
        @Override
        public void onConfirm() {
            if (getActivity() != null) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 491);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Rebuilds filteredModels from rechargeModels by exact, case-sensitive match on operator type.
     * For example, with models of types "mci", "mtn" and "mci", filtering by "mci" keeps the first
     * and third. It does not notify the adapter, so refreshView must follow.
     */
    public static void filterByOperator(RechargeFragment fragment, String operatorType) {
        fragment.filteredModels.clear();
        if (!fragment.rechargeModels.isEmpty()) {
            for (RechargeModel model : fragment.rechargeModels) {
                if (model.getOperatorType().equals(operatorType)) {
                    fragment.filteredModels.add(model);
                }
            }
        }
    }

    /**
     * Always hides the progress bar. An empty filtered list shows the empty-list message, and the
     * adapter is refreshed so that no card of the previous operator stays on screen.
     */
    public static void refreshView(RechargeFragment fragment) {
        fragment.hideProgress();
        if (!fragment.filteredModels.isEmpty() ) {
            if (fragment.emptyText != null)
                fragment.emptyText.setVisibility(View.GONE);
            if (fragment.adapter != null && fragment.recyclerView != null) {
                fragment.hideProgress();
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            if (fragment.emptyText != null) {
                fragment.emptyText.setText(fragment.getString(R.string.ui_error_recharge_list_is_empty));
                fragment.emptyText.setVisibility(View.VISIBLE);
            }
            if (fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
        }
    }

    public interface OnRechargeInteractionListener {
        void onRechargeFragmentInteraction(Uri uri);
    }

    /**
     * SelectContactsClickListener calls this static entry to start the contact flow.
     */
    public static void onContactsClicked(RechargeFragment fragment) {
        fragment.pickContact();
    }

}
