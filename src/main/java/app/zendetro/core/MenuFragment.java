/*
 * Builds the home menu screen. Once its layout is inflated, it styles the description and support
 * texts, fills the button container with two menu rows and wires the close button. Each row is
 * built by addMenuItem from a numeric type that picks its title, icon, icon background colour and
 * layout. Clicking a row swaps this fragment in the root frame for RechargeFragment or
 * BillFragment and records the swap on the back stack. The host context must implement
 * OnMenuInteractionListener, or attaching fails.
 */
package app.zendetro.core;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.R;

public class MenuFragment extends Fragment {

    public AppCompatImageView closeButton;

    public MenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.ivClose);
        AppCompatTextView tvDescription = view.findViewById(R.id.tvDescription);
        tvDescription.setTypeface(Zendetro.getTypeface());
        ViewGroup buttonContainer = view.findViewById(R.id.buttonContainer);
        AppCompatTextView tvSupport = view.findViewById(R.id.tvSupport);
        tvSupport.setTypeface(Zendetro.getTypeface());
        tvSupport.setOnClickListener(new SupportClickListener(this));

        // Clears any children already in the container, so it ends with exactly the two rows added
        // next.
        if (buttonContainer.getChildCount() > 0)
            buttonContainer.removeAllViews();

        // Type 1 builds the recharge row and type 2 the bill row; addMenuItem ignores any other
        // value.
        addMenuItem(buttonContainer, 1);
        addMenuItem(buttonContainer, 2);

        closeButton.setOnClickListener(new FinishOnClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnMenuInteractionListener throws a
        // RuntimeException, so the fragment can only live in such a host.
        if (context instanceof OnMenuInteractionListener) {
            OnMenuInteractionListener listener = (OnMenuInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Inflates one menu row, fills its icon, title and icon background by type, adds it to parent
     * and makes a click open the matching screen. Type 1 uses item_menu with colorRechargeButton,
     * and type 2 uses item_menu_ltr with colorBillButton.
     */
    public final void addMenuItem(ViewGroup parent, final int type) {
        String title = "";
        int iconResourceId = R.drawable.ic_menu_sim;
        // Gray stays as the icon background when Zendetro.context is null, since the colour
        // resources are only read through that context.
        int iconContainerColor = Color.GRAY;
        int layout = R.layout.item_menu;
        switch (type) {
            case 1:
                title = "خرید شارژ";
                iconResourceId = R.drawable.ic_menu_sim;
                if (Zendetro.context != null)
                    iconContainerColor = ContextCompat.getColor(Zendetro.context, R.color.colorRechargeButton);
                layout = R.layout.item_menu;
                break;
            case 2:
                title = "پرداخت قبض";
                iconResourceId = R.drawable.ic_menu_bill;
                if (Zendetro.context != null)
                    iconContainerColor = ContextCompat.getColor(Zendetro.context, R.color.colorBillButton);
                layout = R.layout.item_menu_ltr;
                break;
            default:
                // An unknown type adds no row and attaches no listener.
                return;
        }
        // The row is inflated with no parent, so its root's own layout parameters are dropped and
        // addView gives it the container's defaults.
        View v = getLayoutInflater().inflate(layout, null);
        ViewGroup logoContainer = v.findViewById(R.id.ivLogoContainer);
        AppCompatTextView tvTitle = v.findViewById(R.id.tvTitle);
        AppCompatImageView ivLogo = v.findViewById(R.id.ivCardLogo);

        ivLogo.setImageResource(iconResourceId);
        tvTitle.setText(title);
        tvTitle.setTypeface(Zendetro.getTypeface());
        logoContainer.setBackgroundColor(iconContainerColor);
        parent.addView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is captured from the enclosing call. Only 1 and 2 can reach this point,
                // so the else branch means the bill row.
                if (type == 1)
                    replaceFragment(MenuFragment.this, new RechargeFragment());
                else
                    replaceFragment(MenuFragment.this, new BillFragment());

            }
        });
    }

    /**
     * Replaces whatever sits in rootFrame with the target fragment through from's fragment
     * manager. Adding the transaction to the back stack lets popBackStack, as
     * RechargeBackClickListener calls it, bring the menu back.
     */
    public final void replaceFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.replace(R.id.rootFrame, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public interface OnMenuInteractionListener {
        void onMenuFragmentInteraction(Uri uri);
    }
}
