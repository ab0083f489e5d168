/*
 * Base for the app's screens: inflates a default layout, requires the host activity to implement
 * OnFragmentInteractionListener, and supplies header settings that subclasses override, such as
 * title, colors, icon, back button and call button. On resume, a host that is a WebViewCallback is
 * told to show this fragment, and MainActivity's currentFragment is set to it. The call button
 * listener reads that currentFragment to open the call screen over it. The keyboard is hidden when
 * the view is destroyed.
 */
package com.teldatec.sncf.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ad4screen.sdk.A4S;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.activities.WebViewCallback;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.fragments.BoutonCallFragment;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    protected OnFragmentInteractionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abstract_base, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof WebViewCallback) {
            ((WebViewCallback) getActivity()).showFragment(this);
            ((MainActivity) getActivity()).currentFragment = this;

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface makes attach fail with a ClassCastException that names the
        // context.
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public String getTitle2() {
        return getString(R.string.app_name);
    }

    public float getTextSize() {
        // Returns a pixel size resolved from resources, while the color and icon getters return
        // resource ids for the caller to resolve.
        return getResources().getDimensionPixelSize(R.dimen.xbig_txt);
    }

    public int getBackgroundColor() {
        return R.color.peacock_blue;
    }

    public boolean showBackButton() {
        return true;
    }

    public int getTextColor() {
        return R.color.blanc;
    }

    public int getIconRes() {
        return R.drawable.bt_urgences;
    }

    public boolean hasCallButton() {
        return false;
    }

    public View.OnClickListener getCallButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                // Each tap sends '+1' under this device key, then shows the call screen full
                // screen over the fragment recorded as current in MainActivity.
                extras.putString("nb_utilisation_3117", "+1");
                A4S.get(getActivity()).updateDeviceInfo(extras);
                Fragment f = BoutonCallFragment.newInstance("", "");
                AppHelper.showFullscreenFragment(f, ((MainActivity) getActivity()).currentFragment,((MainActivity) getActivity()), true);
            }
        };
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        // With no focused view there is no window token to pass, so the hide call is skipped.
        if (currentFocus != null) imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Must be implemented by the activity this fragment is attached to.
     */
    public interface OnFragmentInteractionListener {
    }

}
