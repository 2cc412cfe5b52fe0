/*
 * Checks the store's menu and navigation, and holds the helpers that BillTest and RechargeTest use
 * to open screens. The helpers start the store as a host does, read the screen in the root frame,
 * and tap a menu item. The one test walks from the menu to each screen and back, across a
 * recreate, then opens the support dialog and closes the store.
 */
package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zendetro.core.BillFragment;
import app.zendetro.core.MenuFragment;
import app.zendetro.core.RechargeFragment;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Rule
    public final StubRule stub = new StubRule();

    /** Zendetro.startStore as a host calls it, then the activity its intent starts. */
    static ActivityController<ZendetroActivity> openStore(StubRule stub, PaymentCallback callback) {
        // startStore only records its intent under Robolectric, so the activity is built from that
        // intent and taken through setup. The controller is returned for pause, resume and
        // recreate.
        Zendetro.startStore(stub.app, callback);
        return Robolectric.buildActivity(ZendetroActivity.class, shadowOf(stub.app).getNextStartedActivity()).setup();
    }

    static Fragment screen(ZendetroActivity activity) {
        // Idles the main looper so pending fragment transactions are committed before the root
        // frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.rootFrame);
    }

    /**
     * Index 0 opens the recharge screen and index 1 the bill screen.
     */
    static void tapMenuItem(ZendetroActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.buttonContainer)).getChildAt(index).performClick();
    }

    @Test
    public void storeOpensOnTheMenuAndMovesToEachScreen() {
        stub.initSdk();
        ActivityController<ZendetroActivity> store = openStore(stub, null);
        ZendetroActivity activity = store.get();
        assertTrue(screen(activity) instanceof MenuFragment);
        ViewGroup items = activity.findViewById(R.id.buttonContainer);
        // Exactly two items, each checked for title, icon and icon background colour.
        assertEquals(2, items.getChildCount());
        int[][] expected = {{R.drawable.ic_menu_sim, R.color.colorRechargeButton}, {R.drawable.ic_menu_bill, R.color.colorBillButton}};
        String[] titles = {"خرید شارژ", "پرداخت قبض"};
        for (int i = 0; i < 2; i++) {
            View item = items.getChildAt(i);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(expected[i][0], shadowOf(((ImageView) item.findViewById(R.id.ivCardLogo)).getDrawable()).getCreatedFromResId());
            assertEquals(activity.getColor(expected[i][1]), ((ColorDrawable) item.findViewById(R.id.ivLogoContainer).getBackground()).getColor());
        }
        // The two items are laid out in opposite directions: the first right to left, the second
        // left to right.
        assertEquals(View.LAYOUT_DIRECTION_LTR, items.getChildAt(1).getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, items.getChildAt(0).getLayoutDirection());

        tapMenuItem(activity, 0);
        assertTrue(screen(activity) instanceof RechargeFragment);
        // Turned or restored: the same screen comes back, and Back still leads to the menu.
        activity = store.recreate().get();
        assertTrue(screen(activity) instanceof RechargeFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen(activity) instanceof MenuFragment);
        // The bill screen also returns to the menu on Back.
        tapMenuItem(activity, 1);
        assertTrue(screen(activity) instanceof BillFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen(activity) instanceof MenuFragment);

        // Support shows a dialog with the support text, closed by its accept button.
        activity.findViewById(R.id.tvSupport).performClick();
        Dialog support = ShadowDialog.getLatestDialog();
        assertTrue(support.isShowing());
        assertEquals(activity.getString(R.string.ui_support_text), ((TextView) support.findViewById(R.id.tvDescription)).getText().toString());
        support.findViewById(R.id.btnAcceptContainer).performClick();

        // The close icon finishes the store activity.
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
