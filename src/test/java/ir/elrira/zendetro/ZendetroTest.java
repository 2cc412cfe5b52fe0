package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import app.zendetro.core.DeviceRegistrar;
import app.zendetro.core.ZendetroPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZendetroTest {

    @Rule
    public final StubRule stub = new StubRule();

    /** Collects what a listener was handed. */
    static final class Result implements RechargeListListener {
        final List<Object> values = new ArrayList<>();
        String failure;

        boolean answered() {
            return !values.isEmpty() || failure != null;
        }

        @Override
        public void onSuccess(List<RechargeModel> rechargeList) {
            values.add(rechargeList);
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }
    }

    @Test
    public void buildRegistersTheDeviceWhoseKeyLaterRequestsCarry() {
        stub.initSdk();
        assertEquals("host-app-token", Zendetro.appToken);

        // The stub answers only a registered Device-Key sent with the App-Key it registered with.
        Result result = new Result();
        Zendetro.getRechargeList(OperatorName.ALL_OPERATORS, result);
        StubRule.await(result::answered);
        assertNull(result.failure);
        assertEquals(7, ((List<?>) result.values.get(0)).size());
    }

    @Test
    public void withoutNetworkBuildSendsNothing() {
        shadowOf(stub.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new Zendetro(stub.app).build();
        StubRule.settle();
        assertNull(DeviceRegistrar.registrationCall);
        assertFalse(ZendetroPrefs.hasAppId());
    }
}
