package app.zendetro.core;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Finishes the activity hosting the fragment; does nothing once the fragment is detached.
 */
public class FinishOnClickListener implements View.OnClickListener{

    public final MenuFragment activity;

    public FinishOnClickListener(MenuFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the MenuFragment is a Fragment; getActivity is null after detach.
        if(((Fragment) activity).getActivity() != null)
            ((Fragment) activity).getActivity().finish();
    }
}
