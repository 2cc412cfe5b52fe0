/*
 * Hosts the store screens in one portrait activity whose first screen is MenuFragment in
 * rootFrame. It implements the three fragment interaction interfaces, but every handler is empty,
 * so those fragment callbacks have no effect here.
 */
package ir.elrira.zendetro;

import app.zendetro.core.BillFragment;
import app.zendetro.core.MenuFragment;
import app.zendetro.core.RechargeFragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ZendetroActivity extends AppCompatActivity implements MenuFragment.OnMenuInteractionListener, RechargeFragment.OnRechargeInteractionListener, BillFragment.FragmentInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ZendetroTheme);
        // Locks the store to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_zendetro);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // A recreated activity gets its screens and back stack back from the fragment manager.
        if (savedInstanceState != null)
            return;

        MenuFragment fragment = new MenuFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so pressing back from the menu finishes
        // the activity.
        ft.replace(R.id.rootFrame, fragment);
        ft.commit();
    }

    /**
     * Empty: a menu interaction reaching the activity does nothing.
     */
    @Override
    public void onMenuFragmentInteraction(Uri uri) {

    }

    @Override
    public void onRechargeFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBillFragmentInteraction(Uri uri) {

    }


}
