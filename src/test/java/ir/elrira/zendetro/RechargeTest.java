/*
 * Drives the recharge screen of the store against the stub server. It covers the operator tabs and
 * their package cards, and the messages for a failed load and an empty operator. It also covers
 * buying a package through to the receipt and the host callback, refusing a missing or short
 * number or a missing network, and filling the number from a picked contact. The nested Contacts
 * provider answers the contact lookup.
 */
package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.zendetro.core.RechargeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Rule
    public final StubRule stub = new StubRule();

    private ActivityController<ZendetroActivity> store;

    /**
     * Unlike BillTest's openBill, it does not initialise the SDK, so each test calls initSdk
     * first. It taps the first menu item and waits for the progress bar to be gone.
     */
    private RechargeFragment openRecharge(PaymentCallback callback) {
        store = StoreTest.openStore(stub, callback);
        StoreTest.tapMenuItem(store.get(), 0);
        RechargeFragment recharge = (RechargeFragment) StoreTest.screen(store.get());
        StubRule.await(() -> recharge.progressBar.getVisibility() == View.GONE);
        return recharge;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each card on screen as "title: amount", with its amount's card colour. */
    private List<String> cards(RechargeFragment recharge, int colorId) {
        // Idles the looper first so the list has been laid out; only laid-out children are read. A
        // colorId of 0 skips the colour check.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < recharge.recyclerView.getChildCount(); i++) {
            View card = recharge.recyclerView.getChildAt(i);
            cards.add(text(card, R.id.tvLabel) + ": " + text(card, R.id.tvAmount));
            if (colorId != 0)
                assertEquals(stub.app.getColor(colorId), ((CardView) card.findViewById(R.id.amountContainer)).getCardBackgroundColor().getDefaultColor());
        }
        return cards;
    }

    /**
     * Clicks a tab and checks that its background was made from the selected drawable.
     */
    private void tab(RechargeFragment recharge, int tabId, int backgroundId) {
        View tab = recharge.getView().findViewById(tabId);
        tab.performClick();
        assertEquals(backgroundId, shadowOf(tab.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rechargeScreenShowsEachOperatorsPackagesByTab() {
        stub.initSdk();
        RechargeFragment recharge = openRecharge(null);
        // The first tab is selected on opening and lists the three MCI packages.
        assertEquals(List.of("شارژ ۱۰۰۰۰ ریالی همراه اول: 10000 ریال", "شارژ ۲۰۰۰۰ ریالی همراه اول: 20000 ریال",
                "شارژ ۵۰۰۰۰ ریالی همراه اول: 50000 ریال"), cards(recharge, 0));

        tab(recharge, R.id.tvIrancell, R.drawable.irancell_tab_background);
        assertEquals(List.of("شارژ ۱۰۰۰۰ ریالی ایرانسل: 10000 ریال", "شارژ شگفت‌انگیز ۲۰۰۰۰ ریالی ایرانسل: 20000 ریال"),
                cards(recharge, R.color.colorIrancell));
        // Selecting another tab clears the previous tab's background.
        assertNull(recharge.getView().findViewById(R.id.tvMci).getBackground());
        tab(recharge, R.id.tvRightel, R.drawable.rightel_tab_background);
        assertEquals(List.of("شارژ ۱۰۰۰۰ ریالی رایتل: 10000 ریال", "شارژ ۵۰۰۰۰ ریالی رایتل: 50000 ریال"),
                cards(recharge, R.color.colorRightel));
        tab(recharge, R.id.tvMci, R.drawable.mci_tab_background);
        // Back on MCI, the same three cards return, now in the MCI colour.
        assertEquals(3, cards(recharge, R.color.colorMci).size());
    }

    @Test
    public void aFailedLoadAndAnEmptyOperatorSayWhy() {
        stub.initSdk();
        // Stopped after initSdk, so the device key exists but the catalogue load fails.
        stub.server.stop();
        RechargeFragment recharge = openRecharge(null);
        assertEquals(stub.app.getString(R.string.ui_error_server), recharge.emptyText.getText().toString());
        assertTrue(recharge.emptyText.isShown());

        // A catalogue with no Rightel packages: after the MCI cards, the Rightel tab shows none.
        RechargeModel mci = new RechargeModel();
        mci.setOperatorType("mci");
        mci.setTitle("شارژ همراه اول");
        // Calls the screen's list listener directly to feed it a one-package catalogue.
        recharge.rechargeListener.onSuccess(List.of(mci));
        assertEquals(1, cards(recharge, 0).size());
        // A failure clears the cards already shown.
        recharge.rechargeListener.onFailure("");
        assertEquals(List.of(), cards(recharge, 0));
        recharge.rechargeListener.onSuccess(List.of(mci));
        // With only MCI packages, the Rightel tab shows the empty-list message and no cards.
        recharge.getView().findViewById(R.id.tvRightel).performClick();
        assertEquals(stub.app.getString(R.string.ui_error_recharge_list_is_empty), recharge.emptyText.getText().toString());
        assertTrue(recharge.emptyText.isShown());
        assertEquals(List.of(), cards(recharge, 0));
    }

    @Test
    public void buyingAPackageEndsInTheReceiptAndTheStoreCallback() {
        stub.initSdk();
        List<String> results = new ArrayList<>();
        RechargeFragment recharge = openRecharge(new PaymentCallback() {
            @Override
            public void onSuccess(String paymentType, String orderId, String transactionId, int status) {
                results.add("paid " + status);
            }

            @Override
            public void onFailure(String paymentType, String orderId) {
                results.add("not paid");
            }
        });
        // Eleven digits are accepted. The second card is the 20000 package, which the receipt's
        // amount below matches.
        recharge.mobileInput.setText("09121234567");
        recharge.recyclerView.getChildAt(1).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(stub.app.getString(R.string.ui_please_wait), text(wait.getWindow().getDecorView(), R.id.tvDescription));
        // Waits for the payment page to be started, then checks that the wait dialog was
        // dismissed.
        StubRule.await(() -> shadowOf(stub.app).peekNextStartedActivity() != null);
        assertFalse(wait.isShowing());
        Uri paymentPage = shadowOf(stub.app).getNextStartedActivity().getData();
        // The page URL's last segment is handed to the stub's markPaid, so the status check after
        // the return finds the order paid.
        stub.server.markPaid(paymentPage.getLastPathSegment());

        // The person comes back from the payment page.
        store.pause().resume();
        Dialog receipt = ShadowDialog.getLatestDialog();
        View button = receipt.findViewById(R.id.btnRealizeContainer);
        assertEquals("رسید خرید شارژ", text(receipt.getWindow().getDecorView(), R.id.tvTitle));
        // The realize button enables once the status answer is in. The amount, transaction id and
        // date then show real values rather than --.
        StubRule.await(button::isEnabled);
        assertEquals("20000 ریال", text(button.getRootView(), R.id.tvAmount));
        assertNotEquals("--", text(button.getRootView(), R.id.tvTransactionId));
        assertNotEquals("--", text(button.getRootView(), R.id.tvDate));
        // One success reached the callback, with status 1.
        assertEquals(List.of("paid 1"), results);
        // Realize closes the receipt, and a later return does not show it again.
        button.performClick();
        assertFalse(receipt.isShowing());

        store.pause().resume();
        assertEquals(receipt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMissingOrShortNumberOrNoNetworkIsRefused() {
        stub.initSdk();
        RechargeFragment recharge = openRecharge(null);
        // An empty number and then a ten-digit one are each refused on the input field.
        recharge.recyclerView.getChildAt(0).performClick();
        assertEquals(stub.app.getString(R.string.ui_error_mobile_number_is_empty), recharge.mobileInput.getError().toString());
        recharge.mobileInput.setText("0912123456");
        recharge.recyclerView.getChildAt(0).performClick();
        assertEquals(stub.app.getString(R.string.ui_error_mobile_number_is_not_valid), recharge.mobileInput.getError().toString());
        // Neither refusal leaves a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ConnectivityManager connectivity = stub.app.getSystemService(ConnectivityManager.class);
        // No active network info reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        recharge.mobileInput.setText("09121234567");
        recharge.recyclerView.getChildAt(0).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals(stub.app.getString(R.string.error_internet), text(offline.getWindow().getDecorView(), R.id.tvDescription));
        // Only the offline message is showing, with no wait dialog beside it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // Gives late answers 300 ms to arrive, then checks that no payment page was started.
        StubRule.settle();
        assertNull(shadowOf(stub.app).getNextStartedActivity());
    }

    /** The phone's contacts: contact 7 has one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns a cursor with only the phone number column. It holds a row only for a query on
         * the phone data URI whose first selection argument is 7, and is empty otherwise.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()) && "7".equals(selectionArgs[0]))
                cursor.addRow(new Object[]{"+98 912-123 4567"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPickedContactFillsTheNumberOnceContactsArePermitted() {
        stub.initSdk();
        // Registers the provider under the contacts authority so the screen's lookups reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RechargeFragment recharge = openRecharge(null);
        ZendetroActivity activity = store.get();
        // Without the permission, the contacts button first shows an explanation dialog.
        recharge.getView().findViewById(R.id.btnSelectContacts).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(stub.app.getString(R.string.ui_dialog_contact_permission), text(ask.getWindow().getDecorView(), R.id.tvDescription));
        ask.findViewById(R.id.btnAcceptContainer).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(request.requestedPermissions));
        // As in BillTest, the test grants the permission and delivers the result itself, then
        // idles so the pick starts.
        shadowOf(stub.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with contact 7's URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored +98 912-123 4567 arrives as 09121234567.
        assertEquals("09121234567", recharge.mobileInput.getText().toString());
    }
}
