package ir.elrira.zendetro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import app.zendetro.core.ApiClient;
import app.zendetro.core.DeviceRegistrar;
import app.zendetro.core.RequestState;
import app.zendetro.core.Utils;
import app.zendetro.core.ZendetroPrefs;
import ir.elrira.zendetro.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stub server, with the SDK's static state as a new process has it
 * and the host's ZendetroToken meta-data in place.
 */
public class StubRule extends ExternalResource {

    public StubServer server;
    public Application app;

    @Override
    protected void before() throws IOException {
        server = new StubServer();
        // The stub server takes a new free port each test, so this URL differs every time.
        System.setProperty("zendetro.baseUrl", server.baseUrl());
        // This must come before anything loads Retrofit, because a class is initialised only once
        // per loader and a later call changes nothing.
        useMainThreadCallbacks();
        // These statics outlive a test in the same JVM, so each goes back to what a new process
        // starts with.
        ApiClient.retrofit = null;
        Zendetro.defaultKey = null;
        Zendetro.debugEnabled = false;
        Zendetro.paymentCallback = null;
        DeviceRegistrar.registrationCall = null;
        DeviceRegistrar.registrationInProgress = false;
        RequestState.rechargeListLoading = false;
        RequestState.rechargeOrderLoading = false;
        Utils.busy = false;
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ZendetroToken", "host-app-token");
        // Robolectric's package info has no meta-data unless it is set here, and the registration
        // test expects this token in Zendetro.appToken.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** What the host app does first: initialise the SDK; then waits for the device key. */
    public void initSdk() {
        new Zendetro(app).setDebugEnabled(true).build();
        await(ZendetroPrefs::hasAppId);
    }

    /**
     * Retrofit posts its callbacks to the main looper only where java.vm.name says Dalvik, as on a
     * device; under Robolectric it must be told so while its Platform class is first loaded.
     */
    public static void useMainThreadCallbacks() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, ApiClient.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // The name is restored so that only Platform's initialisation sees Dalvik.
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until done holds, as the app's main thread would while it waits. */
    public static void await(BooleanSupplier done) {
        // This is a ten-second deadline; once it passes, the assertion below fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, skips the timeout check and keeps the flag
                // set.
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets answers that are not awaited arrive, for checking that nothing came. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // This always waits the full 300 ms and can't fail, since the condition turns true by
        // itself.
        await(() -> System.currentTimeMillis() >= end);
    }
}
