/*
 * Drives the bill screen of the store against the stub server: paying a bill through to the
 * receipt and the host callback, refusing bad ids, showing a server failure, asking for the camera
 * before a scan, and filling both ids from a scanned barcode. Each test opens the store fresh
 * through StoreTest's helpers. StubRule supplies the stub server, the app and the SDK's reset
 * state.
 */
package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.zendetro.core.BillFragment;
import app.zendetro.core.Utils;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    @Rule
    public final StubRule stub = new StubRule();

    /**
     * Kept by openBill so tests can pause, resume and reach the activity.
     */
    private ActivityController<ZendetroActivity> store;

    /**
     * Initialises the SDK and waits for the device key first, then taps the second menu item,
     * which opens the bill screen.
     */
    private BillFragment openBill(PaymentCallback callback) {
        stub.initSdk();
        store = StoreTest.openStore(stub, callback);
        StoreTest.tapMenuItem(store.get(), 1);
        return (BillFragment) StoreTest.screen(store.get());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void pay(BillFragment bill, String billId, String paymentId) {
        bill.etBillId.setText(billId);
        bill.etPaymentId.setText(paymentId);
        bill.getView().findViewById(R.id.btnPayment).performClick();
    }

    @Test
    public void payingABillEndsInTheReceiptAndTheStoreCallback() {
        List<String> results = new ArrayList<>();
        BillFragment bill = openBill(new PaymentCallback() {
            @Override
            public void onSuccess(String paymentType, String orderId, String transactionId, int status) {
                results.add("paid");
            }

            @Override
            public void onFailure(String paymentType, String orderId) {
                results.add("not paid");
            }
        });
        pay(bill, "1234567890125", "120097");
        // Read at once after the click, the latest dialog is the wait dialog. The receipt only
        // comes after the return from the payment page.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(stub.app.getString(R.string.ui_please_wait), text(wait, R.id.tvDescription));
        // Peeks rather than takes, so the payment page intent is still queued for the check below.
        StubRule.await(() -> shadowOf(stub.app).peekNextStartedActivity() != null);
        assertFalse(wait.isShowing());
        // The started page's URL contains /pay/, and taking the intent clears it from the queue.
        assertTrue(shadowOf(stub.app).getNextStartedActivity().getDataString().contains("/pay/"));

        // Back from the payment page without paying.
        store.pause().resume();
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("رسید پرداخت قبض", text(receipt, R.id.tvTitle));
        // The realize button stays disabled until the status check answers. The order was never
        // marked paid, so it reads as unpaid.
        StubRule.await(receipt.findViewById(R.id.btnRealizeContainer)::isEnabled);
        assertEquals("پرداخت انجام نشد", text(receipt, R.id.tvDescription));
        // Exactly one failure reached the callback passed to openBill.
        assertEquals(List.of("not paid"), results);
        // A second return shows no new dialog: the latest one is still this receipt.
        store.pause().resume();
        assertEquals(receipt, ShadowDialog.getLatestDialog());

        // A payment type that is an equal but separate string, as one read from extras would be.
        Utils.showPaymentStatusDialog(store.get(), "42", new String("bill"));
        // The bill receipt title shows even for a separate string object, so the payment type is
        // matched by value.
        assertEquals("رسید پرداخت قبض", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
    }

    @Test
    public void shortIdsAreRefusedOnTheirFieldAndAServerFailureIsShown() {
        BillFragment bill = openBill(null);
        // Each refusal puts its error on the field at fault.
        pay(bill, "123", "120097");
        assertEquals(stub.app.getString(R.string.ui_error_bill_id_not_valid), bill.etBillId.getError().toString());
        pay(bill, "1234567890125", "120");
        assertEquals(stub.app.getString(R.string.ui_error_payment_id_not_valid), bill.etPaymentId.getError().toString());
        // Refused ids never get as far as a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With the server gone, the order request fails.
        stub.server.stop();
        pay(bill, "1234567890125", "120097");
        // Waits for a dialog with an accept button. Its text begins with the bill failure message,
        // and more text may follow it.
        StubRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvAccept) != null);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(text(message, R.id.tvDescription).startsWith(stub.app.getString(R.string.error_bill_payment_failed)));
        assertNull(shadowOf(stub.app).getNextStartedActivity());
    }

    /**
     * Takes the next activity started for a result and checks that it is the barcode scanner.
     */
    private Intent nextScan() {
        Intent scan = shadowOf(store.get()).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    @Test
    public void theBarcodeButtonAsksForTheCameraBeforeScanning() {
        BillFragment bill = openBill(null);
        View scanner = bill.getView().findViewById(R.id.btnBarcodeScanner);
        scanner.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(stub.app.getString(R.string.ui_dialog_camera_permission), text(ask, R.id.tvDescription));
        // Accepting the explanation dialog makes the activity request the permission.
        ask.findViewById(R.id.btnAcceptContainer).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(store.get()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));
        // Robolectric neither grants nor answers the request itself, so the test grants CAMERA and
        // delivers the result. It then idles the looper for the scan that follows.
        shadowOf(stub.app).grantPermissions(Manifest.permission.CAMERA);
        store.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        nextScan();

        // Permitted: the scan starts at once.
        scanner.performClick();
        nextScan();
    }

    /**
     * Answers the pending scan with the given code. It consumes that request through nextScan, so
     * a scanner click must come first.
     */
    private void scanned(String code) {
        shadowOf(store.get()).receiveResult(nextScan(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedBillFillsBothIdsOnlyWhenItsCheckDigitsHold() {
        BillFragment bill = openBill(null);
        // Granted up front, so each click below starts a scan without the permission dialog.
        shadowOf(stub.app).grantPermissions(Manifest.permission.CAMERA);
        View scanner = bill.getView().findViewById(R.id.btnBarcodeScanner);

        // Bill id 1234567890125 (check digit 5), payment id 120097 (check digit 9), zero-padded to 13 each.
        scanner.performClick();
        scanned("12345678901250000000120097");
        assertEquals("1234567890125", bill.etBillId.getText().toString());
        assertEquals("120097", bill.etPaymentId.getText().toString());

        // Cleared so the next checks can show that a refused scan fills neither field.
        bill.etBillId.setText("");
        bill.etPaymentId.setText("");
        scanner.performClick();
        // The bill id's last digit is 6 instead of 5: refused, and the payment id is not filled
        // either.
        scanned("12345678901260000000120097");
        assertEquals(stub.app.getString(R.string.ui_error_bill_id_not_valid), bill.etBillId.getError().toString());
        assertEquals("", bill.etPaymentId.getText().toString());

        scanner.performClick();
        // Payment id 120007 instead of 120097: refused, and the bill id stays empty as well.
        scanned("12345678901250000000120007");
        assertEquals(stub.app.getString(R.string.ui_error_payment_id_not_valid), bill.etPaymentId.getError().toString());
        assertEquals("", bill.etBillId.getText().toString());

        scanner.performClick();
        // 25 digits instead of 26 is refused as a whole, with a toast.
        scanned("1234567890125000000012009");
        assertEquals(stub.app.getString(R.string.ui_error_id_format_not_valid), ShadowToast.getTextOfLatestToast());
    }
}
