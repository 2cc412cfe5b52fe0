/*
 * Click handler that finishes the activity hosting a MenuFragment, and does nothing when
 * getActivity returns null.
 */
package app.zendetro.core;

import android.view.View;

public class FinishOnClickListener implements View.OnClickListener{

    public final MenuFragment fragment;

    public FinishOnClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.getActivity() != null)
            fragment.getActivity().finish();
    }
}
