/*
 * Runs the example host against a stub server on loopback and prints what the store screen shows.
 * The server's URL goes into the zendetro.baseUrl property before the host builds the SDK. The
 * store activity is then built from the intent the host's request recorded. The finally block
 * stops the server even if a step throws.
 */
package ir.elrira.zendetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zendetro.core.ZendetroPrefs;
import ir.elrira.zendetro.StubRule;
import ir.elrira.zendetro.ZendetroActivity;
import ir.elrira.zendetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the stub server on loopback, the SDK pointed at it, and the example host app under
 * Robolectric, through to the store screen that Zendetro.startStore opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("zendetro.baseUrl", server.baseUrl());
        // Runs before the first network call, so the SDK's replies are posted to the main looper
        // that await drives.
        StubRule.useMainThreadCallbacks();
        ShadowLog.stream = System.out;
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // Robolectric records the store intent without launching it, so the next line builds
            // that activity by hand.
            Intent store = shadowOf(host).getNextStartedActivity();
            ZendetroActivity activity = Robolectric.buildActivity(ZendetroActivity.class, store).setup().get();
            // Drives the main looper for up to ten seconds until the stub has issued the device
            // key.
            StubRule.await(ZendetroPrefs::hasAppId);

            StringBuilder screen = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), screen);
            System.out.println("Store screen (" + store.getComponent().getClassName() + "):" + screen);
            System.out.println("Device key issued by the stub: " + ZendetroPrefs.getAppId());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that appends each shown, non-empty text. A hidden view returns before its
     * children are visited, so a hidden group hides its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder screen) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            screen.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), screen);
    }
}
