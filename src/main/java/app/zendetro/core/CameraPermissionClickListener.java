/*
 * Click handler that starts the bill scan when the camera permission is already granted, and
 * otherwise shows the fragment's camera permission dialog.
 */
package app.zendetro.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import ir.elrira.zendetro.Zendetro;

public class CameraPermissionClickListener implements View.OnClickListener {
    public final BillFragment fragment;

    public CameraPermissionClickListener(BillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean hasPermission = ContextCompat.checkSelfPermission(Zendetro.context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            // The scan starts only while the fragment is attached to an activity; when it is
            // detached, a granted click does nothing.
            if (fragment.getActivity() != null) {
                BillFragment.startScan(fragment);
            }
        } else {
            BillFragment.showCameraPermissionDialog(fragment);
        }
    }
}
