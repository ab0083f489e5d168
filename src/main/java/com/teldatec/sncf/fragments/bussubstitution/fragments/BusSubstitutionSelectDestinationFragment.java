/*
 * Lets the user pick a destination from the substitution's dessertes in a spinner. onCreate reads
 * the substitution, the origin name and a preset destination from the arguments. onCreateView puts
 * the origin into the title, builds an upper-cased list without duplicates after a fixed prompt,
 * and preselects the preset if it is found. Each selection, with the dessertes list, goes to the
 * listener only while a network is available; otherwise a toast appears and the spinner returns to
 * the last accepted position.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.bus_substitution.BusSubstitutionDesserte;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;

import java.util.ArrayList;
import java.util.List;

public class BusSubstitutionSelectDestinationFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    @Bind(R.id.select_title) TextView title;
    @Bind(R.id.select_spinner) Spinner spinner;

    private RequestCheckBusSubstitution substitution;
    private OnDestinationSelectedListener listener;
    private String from;
    private String destination;
    /**
     * Last accepted position, used to restore the spinner when no network is available.
     */
    private int selectedPosition;

    /**
     * Runs parallel to the spinner entries, offset by one: because the prompt is at index 0, entry
     * i (i >= 1) matches dessertes.get(i - 1).
     */
    private List<BusSubstitutionDesserte> dessertes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Arguments must be given, because without them from and destination stay null and
        // onCreateView calls methods on both.
        if (bundle != null) {
            if (bundle.containsKey("key_bus_substitution") && bundle.getParcelable("key_bus_substitution")!= null) {
                substitution = bundle.getParcelable("key_bus_substitution");
            } else {
                substitution = null;
            }

            if (bundle.containsKey("key_name")) {
                from = bundle.getString("key_name");
            } else {
                from = "";
            }

            if (bundle.containsKey("key_destination")) {
                destination = bundle.getString("key_destination");
            } else {
                destination = "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_subtitution_select_destination, container, false);
        ButterKnife.bind(this, view);

        String pattern = title.getText().toString();
        // A #?# marker in the layout's title text is replaced by the origin name.
        pattern = pattern.replace("#?#", from);
        title.setText(pattern);

        // A Spinner also reports its initial selection, so the listener can receive position 0,
        // the prompt, once the spinner is laid out.
        spinner.setOnItemSelectedListener(this);

        // Create and fill spinner
        List<String> destinations = new ArrayList<>();
        dessertes = new ArrayList<>();
        destinations.add(getString(R.string.bus_substi_spinner_choix_gare));

        if (substitution != null) {
            // getDessertes must not return null whenever a substitution is present.
            for (BusSubstitutionDesserte desserte : substitution.getDessertes()) {
                String name = desserte.getName().toUpperCase();
                // Duplicates are detected on the upper-cased name. For example, "Gare A" and "GARE
                // A" become one entry, and only the first desserte is kept.
                if (!destinations.contains(name)) {
                    destinations.add(name);
                    dessertes.add(desserte);
                }
            }
        }

        // When only the prompt is listed, the spinner is disabled.
        if (destinations.size() <= 1) {
            spinner.setEnabled(false);
            spinner.setClickable(false);
        }

        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(getActivity(), R.layout.item_bus_substi_spinner, destinations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                return applyGravity(convertView);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                convertView = super.getDropDownView(position, convertView, parent);
                return applyGravity(convertView);
            }

            private View applyGravity(View view) {
                // Each row of item_bus_substi_spinner must contain a TextView with the id
                // tv_spinner_bus.
                TextView text = (TextView) view.findViewById(R.id.tv_spinner_bus);
                text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return view;
            }
        };

        spinner.setAdapter(adapter);


        selectedPosition=0;

        // select default value
        if (!destination.isEmpty()) {
            if (destinations.contains(destination.toUpperCase())) {
                int index = destinations.indexOf(destination.toUpperCase());
                if(index != -1 && index > 0) {
                    spinner.setSelection(index);
                    selectedPosition = index;
                }
            }
        }
        return view;
    }

    public void setListener(OnDestinationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the item shown in the closed spinner, and it is restyled on each selection.
        // setTextAppearance(int) needs API 23 (M), so older versions set only the colour.
        TextView tv = ((TextView) parent.getChildAt(0));
        if (tv != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
            } else {
                tv.setTextAppearance(R.style.TNSpinner_Text);
            }
        }

        // Without a listener, there is no network check and no revert, and selectedPosition is
        // left unchanged.
        if (listener != null) {
            if (isNetworkAvailable()) {
                // The name is the shown, upper-cased text, which is the prompt at position 0. The
                // listener must subtract one from the position to index dessertes.
                listener.onDestinationSelected(position, spinner.getSelectedItem().toString(), dessertes);
                selectedPosition = position;
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
                // Moves the spinner back to the last position whose choice was delivered.
                spinner.setSelection(selectedPosition);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public interface OnDestinationSelectedListener {
        void onDestinationSelected(int position, String name, List<BusSubstitutionDesserte> dessertes);
    }

    /**
     * Reports true when an active network exists and is connected or connecting. The activity must
     * be attached to reach the system service.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections

        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
