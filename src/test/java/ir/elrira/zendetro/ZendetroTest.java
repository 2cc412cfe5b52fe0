/*
 * Drives the SDK's static entry points under Robolectric against the HTTP stub that the StubRule
 * provides. A Recorder stands in for a host app's listeners and captures what each call answers.
 * Each test first runs stub.initSdk() or builds a Zendetro itself, then issues requests. Answers
 * that come back over HTTP are waited for with StubRule.await until the recorder holds a success
 * or a failure, while refusals the SDK makes before sending are asserted straight away. Going
 * offline is simulated by clearing the shadow ConnectivityManager's active network, and the
 * payment page is checked as the next activity the shadow application saw started.
 */
package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.zendetro.core.DeviceRegistrar;
import app.zendetro.core.RequestState;
import app.zendetro.core.ZendetroPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class ZendetroTest {

    /**
     * Supplies the application context (app), the stub server (server) and initSdk() used
     * throughout.
     */
    @Rule
    public final StubRule stub = new StubRule();

    /** Records what the SDK hands a host's listener. */
    static final class Recorder implements RechargeListListener, RechargeOrderListener, BillOrderListener, PaymentStatusListener {
        /**
         * Arguments of the last onSuccess call, in parameter order, so tests read them by index;
         * null until a success arrives.
         */
        List<Object> success;
        /**
         * Message of the last onFailure call; the transactionId of the two-argument overload is
         * dropped.
         */
        String failure;

        /**
         * Serves as the await condition: true once either kind of callback has fired.
         */
        boolean answered() {
            return success != null || failure != null;
        }

        @Override
        public void onSuccess(List<RechargeModel> rechargeList) {
            // Arrays.asList on a single List argument wraps the whole list as one element, so
            // success here has size 1.
            success = Arrays.asList(rechargeList);
        }

        @Override
        public void onSuccess(RechargeModel chargeResult, String orderId) {
            success = Arrays.asList(chargeResult, orderId);
        }

        @Override
        public void onSuccess(String billingId, String paymentCode, String orderId) {
            success = Arrays.asList(billingId, paymentCode, orderId);
        }

        @Override
        public void onSuccess(int paymentStatus, String amount, String currency, String orderId, String transactionId, String date) {
            success = Arrays.asList(paymentStatus, amount, currency, orderId, transactionId, date);
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }

        @Override
        public void onFailure(String message, String transactionId) {
            failure = message;
        }
    }

    /**
     * Blocks until the recorder has been answered, then returns it so a test can chain .success or
     * .failure.
     */
    private static Recorder answered(Recorder recorder) {
        StubRule.await(recorder::answered);
        return recorder;
    }

    private String text(int id) {
        return stub.app.getString(id);
    }

    /**
     * The device's real active network, kept so that going back online restores it rather than
     * leaving null.
     */
    private NetworkInfo online;

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = stub.app.getSystemService(ConnectivityManager.class);
        // Captured only on the first call, before anything has been cleared, so a later
        // setNetwork(true) puts back the original NetworkInfo.
        if (online == null)
            online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(connected ? online : null);
    }

    @SuppressWarnings("unchecked")
    private List<RechargeModel> rechargeList(OperatorName operator) {
        Recorder list = new Recorder();
        Zendetro.getRechargeList(operator, list);
        // Element 0 is the whole recharge list (see the single-List onSuccess), hence the
        // unchecked cast.
        return (List<RechargeModel>) answered(list).success.get(0);
    }

    private String billOrder() {
        Recorder bill = new Recorder();
        Zendetro.billPay("1234567890123", "1200000129", bill);
        // Index 2 is orderId in the three-argument onSuccess (billingId, paymentCode, orderId).
        return (String) answered(bill).success.get(2);
    }

    @Test
    public void buildRegistersTheDeviceWhoseKeyLaterRequestsCarry() {
        stub.initSdk();
        // The app token from initSdk ends up in the SDK's static appToken.
        assertEquals("host-app-token", Zendetro.appToken);
        // The stub answers only a registered Device-Key sent with the App-Key it registered with.
        assertEquals(7, rechargeList(OperatorName.ALL_OPERATORS).size());
    }

    @Test
    public void withoutDebugNoRequestOrReplyIsLogged() {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // OkHttp logs through java.util.logging under its client's class name, so a handler here
        // sees anything it would print.
        Logger okHttp = Logger.getLogger(OkHttpClient.class.getName());
        okHttp.addHandler(handler);
        try {
            new Zendetro(stub.app).build();
            // Registration runs asynchronously after build(); until an app id is saved, recharge
            // list requests are refused.
            StubRule.await(ZendetroPrefs::hasAppId);
            assertEquals(7, rechargeList(OperatorName.ALL_OPERATORS).size());
        } finally {
            // Removed in finally because the Logger is process-wide and would otherwise keep
            // collecting in later tests.
            okHttp.removeHandler(handler);
        }
        assertEquals(List.of(), logged);
    }

    @Test
    public void withoutNetworkBuildSendsNothing() {
        setNetwork(false);
        new Zendetro(stub.app).build();
        // After settling, a null registrationCall shows build() never started a registration while
        // offline.
        StubRule.settle();
        assertNull(DeviceRegistrar.registrationCall);
        assertFalse(ZendetroPrefs.hasAppId());
    }

    @Test
    public void getRechargeListGivesTheOperatorsPackages() {
        stub.initSdk();
        List<RechargeModel> irancell = rechargeList(OperatorName.IRANCELL);
        // Irancell's packages carry the operator type "mtn" in the catalogue.
        assertEquals(2, irancell.size());
        for (RechargeModel recharge : irancell)
            assertEquals("mtn", recharge.getOperatorType());
    }

    @Test
    public void getRechargeListRefusals() {
        String refused = text(R.string.error_charge_list_request_failed);

        // Constructed but never built, so the request is refused without being sent and no await
        // is needed.
        new Zendetro(stub.app);
        Recorder uninitialised = new Recorder();
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, uninitialised);
        assertEquals(refused, uninitialised.failure);

        setNetwork(false);
        new Zendetro(stub.app).build();
        Recorder offline = new Recorder();
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, offline);
        assertEquals(refused, offline.failure);

        // Back online but never registered: refused, and a registration starts.
        setNetwork(true);
        Recorder unregistered = new Recorder();
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, unregistered);
        assertEquals(refused, unregistered.failure);
        // The refused request above triggered the registration, and this waits for it to finish.
        StubRule.await(ZendetroPrefs::hasAppId);

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, first);
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, second);
        // The first request is still in flight, so the second is refused at once by the loading
        // lock.
        assertEquals(refused, second.failure);
        assertNotNull(answered(first).success);
        // The lock clears with the answer...
        assertEquals(7, rechargeList(OperatorName.ALL_OPERATORS).size());
        // ...and a lock whose request has expired no longer holds.
        RequestState.rechargeListLoading = true;
        // The request time is set 31 000 ms back, which the test expects to be past the lock's
        // expiry, so the stale flag set above is ignored and HAMRAH_E_AVVAL's three packages come
        // back.
        ZendetroPrefs.saveLong("last_recharge_list_rq_time", System.currentTimeMillis() - 31_000);
        assertEquals(3, rechargeList(OperatorName.HAMRAH_E_AVVAL).size());
    }

    @Test
    public void rechargePayOrdersThePackageAndOpensThePaymentPage() {
        stub.initSdk();
        RechargeModel recharge = rechargeList(OperatorName.RIGHTEL).get(0);
        Recorder order = new Recorder();
        Zendetro.rechargePay(recharge, "09121234567", order);
        answered(order);
        RechargeModel ordered = (RechargeModel) order.success.get(0);
        String orderId = (String) order.success.get(1);
        assertEquals(recharge.getTitle(), ordered.getTitle());
        assertEquals("09121234567", ordered.getMobileNumber());
        // The SDK opens the payment URL the server returned; the stub builds it as
        // .../pay/<orderId>.
        Intent payment = shadowOf(stub.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertTrue(payment.getDataString().endsWith("/pay/" + orderId));
    }

    @Test
    public void rechargePayRefusals() {
        stub.initSdk();
        RechargeModel recharge = rechargeList(OperatorName.HAMRAH_E_AVVAL).get(0);
        // A 10-digit and a 14-digit number are both refused before any request is sent, while the
        // 11-digit 09121234567 is accepted.
        for (String mobile : new String[]{"0912123456", "09121234567890"}) {
            Recorder order = new Recorder();
            Zendetro.rechargePay(recharge, mobile, order);
            assertEquals(text(R.string.error_charge_payment_request_failed), order.failure);
        }

        // An id absent from the catalogue passes the local checks but is refused by the server,
        // whose message is passed through unchanged.
        recharge.setId("mci-1");
        Recorder unknown = new Recorder();
        Zendetro.rechargePay(recharge, "09121234567", unknown);
        assertEquals("Recharge package mci-1 does not exist", answered(unknown).failure);
        // A failed order opens no payment page.
        assertNull(shadowOf(stub.app).getNextStartedActivity());
    }

    @Test
    public void billPayOrdersTheBillAndOpensThePaymentPage() {
        stub.initSdk();
        String orderId = billOrder();
        assertFalse(orderId.isEmpty());
        assertTrue(shadowOf(stub.app).getNextStartedActivity().getDataString().endsWith("/pay/" + orderId));
    }

    @Test
    public void billPayRefusals() {
        stub.initSdk();
        String refused = text(R.string.error_bill_payment_request_failed);
        Recorder empty = new Recorder();
        // An empty billing id is refused locally, with no request and no await.
        Zendetro.billPay("", "1200000129", empty);
        assertEquals(refused, empty.failure);

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Zendetro.billPay("1234567890123", "1200000129", first);
        Zendetro.billPay("1234567890123", "1200000129", second);
        // The second bill order overlaps the first and is refused by its lock; billOrder()
        // afterwards shows the lock cleared once the first was answered.
        assertEquals(refused, second.failure);
        assertNotNull(answered(first).success);
        assertFalse(billOrder().isEmpty());
    }

    @Test
    public void checkPaymentTellsUnpaidFromPaid() {
        stub.initSdk();
        String orderId = billOrder();
        Recorder unpaid = new Recorder();
        Zendetro.checkPayment(orderId, unpaid);
        // An unpaid order reports the SDK's own unsuccessful-payment text rather than a server
        // message.
        assertEquals(text(R.string.error_payment_status_unsuccessful), answered(unpaid).failure);

        // Gives the order a transaction id, which the stub's status route treats as paid.
        stub.server.markPaid(orderId);
        Recorder paid = new Recorder();
        Zendetro.checkPayment(orderId, paid);
        answered(paid);
        // Status 1 means paid; indices 4 and 5 are transactionId and date, whose values vary from
        // run to run, so they are only checked for non-null.
        assertEquals(Arrays.asList(1, "1000", "ریال", orderId), paid.success.subList(0, 4));
        assertNotNull(paid.success.get(4));
        assertNotNull(paid.success.get(5));

        Recorder unknown = new Recorder();
        // The stub numbers orders from 100001 upward, so "42" never exists and the server's
        // refusal message comes back unchanged.
        Zendetro.checkPayment("42", unknown);
        assertEquals("Order 42 does not exist", answered(unknown).failure);
    }
}
