package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void storeOpensOnTheMenu() {
        new Zendetro(RuntimeEnvironment.getApplication());
        ZendetroActivity activity = Robolectric.buildActivity(ZendetroActivity.class).setup().get();
        ViewGroup items = activity.findViewById(R.id.buttonContainer);
        assertEquals(2, items.getChildCount());
        assertEquals("خرید شارژ", ((TextView) items.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
