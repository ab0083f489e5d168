/*
 * Hosts the bus substitution screen. It reads a substitution request from its arguments, looks up
 * the origin station name and, if a destination code is set, the destination name in the database.
 * It then asks the application singleton to check the substitution for the origin. When the result
 * arrives through onBusSubstitutionChecked, it builds the header, destination selector,
 * destination display and footer fragments, and places each in its own layout slot. The selector
 * reports destination choices back here, and they are passed on to an optional outside listener.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.bus_substitution.BusSubstitutionDesserte;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.bussubstitution.listener.BusSubstitutionCheckListener;

import java.util.List;

public class BusSubstitutionContainerFragment extends AbstractBusSubstitutionFragment implements BusSubstitutionCheckListener, BusSubstitutionSelectDestinationFragment.OnDestinationSelectedListener {

    private static final String TAG = BusSubstitutionContainerFragment.class.getSimpleName();

    /**
     * Request taken from the arguments; onCreateView dereferences it, so the fragment must be
     * created through newInstance with a non-null request.
     */
    private RequestCheckBusSubstitution substitution = null;
    /**
     * Latest check result. It stays null until the first onBusSubstitutionChecked call, and only
     * the selector receives it.
     */
    private RequestCheckBusSubstitution updatedSubstitution = null;
    /**
     * Both names default to empty; an empty destinationName means no destination key is passed to
     * the children.
     */
    private String originName = "";
    private String destinationName="";
    /**
     * Outside receiver of destination choices. While it is null, choices are only logged. It is a
     * plain field, so it is not restored when the fragment is recreated.
     */
    private BusSubstitutionSelectDestinationFragment.OnDestinationSelectedListener listener2 = null;

    /**
     * Stores the request under "k_bus", the key onCreate reads it back from.
     */
    public static BusSubstitutionContainerFragment newInstance(RequestCheckBusSubstitution traficState) {

        BusSubstitutionContainerFragment fragment = new BusSubstitutionContainerFragment();

        Bundle args = new Bundle();
        args.putParcelable("k_bus", traficState);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("k_bus")) {
            substitution = bundle.getParcelable("k_bus");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_substitution, container, false);
        ButterKnife.bind(this, view);
        // The origin code must match a station, because the getGare result is dereferenced
        // directly.
        originName = DatabaseHelper.getInstance(getActivity()).getGare(substitution.getCodeTr3aOrigine()).getName();
        // With an empty destination code, no lookup is done and destinationName keeps its previous
        // value, initially "".
        if (!substitution.getCodeTr3aDestination().isEmpty()) {
            destinationName = DatabaseHelper.getInstance(getActivity()).getGare(substitution.getCodeTr3aDestination()).getName();
        }
        loadDepartures();
        return view;
    }

    private void loadDepartures() {
        // Only the origin code is sent. Passing this fragment as the callback routes the result to
        // onBusSubstitutionChecked.
        TransilienEtMoi.getInstance().checkBusSubstitution(substitution.getCodeTr3aOrigine(), "", getActivity(), this);
    }

    private void showFragments(){
        // Children are placed through the activity's fragment manager, so the slot ids are looked
        // up in the activity's view hierarchy.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // header

        BusSubstitutionHeaderAlertsFragment headerAlertsFragment = new BusSubstitutionHeaderAlertsFragment();
        Bundle headerBundle = new Bundle();
        headerBundle.putParcelable("key_bus_substitution", substitution);
        headerAlertsFragment.setArguments(headerBundle);

        // select
        BusSubstitutionSelectDestinationFragment destinationFragment = new BusSubstitutionSelectDestinationFragment();
        Bundle selectArgs = new Bundle();

        // The destination key is added only when known; otherwise the selector falls back to an
        // empty preset and shows its prompt.
        if (!destinationName.isEmpty()) {
            selectArgs.putString("key_destination", destinationName);
        }
        // The selector gets the check result rather than the original request, so its list comes
        // from the latest dessertes.
        selectArgs.putParcelable("key_bus_substitution", updatedSubstitution);
        selectArgs.putString("key_name", originName);
        destinationFragment.setArguments(selectArgs);
        // The selector reports choices to this fragment, which forwards them in
        // onDestinationSelected.
        destinationFragment.setListener(this);

        // body
        BusSubstitutionDisplayDestinationFragment displayFragment = new BusSubstitutionDisplayDestinationFragment();
        Bundle bodyArgs = new Bundle();

        bodyArgs.putString("key_origine", originName);
        if (!destinationName.isEmpty()) {
            bodyArgs.putString("key_destination", destinationName);
        }
        bodyArgs.putParcelable("key_bus_substitution", substitution);
        displayFragment.setArguments(bodyArgs);
        // Lets the display fragment reach this container through getTargetFragment.
        displayFragment.setTargetFragment(this, 42);

        BusSubstitutionFooterAdFragment footerFragment = new BusSubstitutionFooterAdFragment();


        // Each slot is replaced in its own transaction, so children from an earlier result are
        // discarded. commitAllowingStateLoss keeps a late asynchronous result from throwing after
        // the state has been saved.
        fm.beginTransaction().replace(R.id.fl_header, headerAlertsFragment).commitAllowingStateLoss();
        fm.beginTransaction().replace(R.id.fl_selection, destinationFragment).commitAllowingStateLoss();
        fm.beginTransaction().replace(R.id.fl_destinations, displayFragment).commitAllowingStateLoss();
        fm.beginTransaction().replace(R.id.fl_footer, footerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestinationSelected(int position, String name, List<BusSubstitutionDesserte> dessertes) {
        Log.i(TAG, "onSpinnerChoice: " + position);
        if (listener2 != null) {
            listener2.onDestinationSelected(position, name, dessertes);
        }
    }

    /**
     * Must be called before the user picks a destination for that choice to be received.
     */
    public void setListener(BusSubstitutionSelectDestinationFragment.OnDestinationSelectedListener listener) {
        this.listener2 = listener;
    }

    @Override
    public void onBusSubstitutionChecked(RequestCheckBusSubstitution busSubstitution) {
        // Every check result rebuilds all four child fragments, unless the user has left the screen
        // and its slots are gone: onCreateView checks again when it is shown anew.
        updatedSubstitution = busSubstitution;
        if (getView() != null) {
            showFragments();
        }
    }
}
