/*
 * Shows the next substitution buses from one origin, either to every destination or to one chosen
 * destination, as a list of at most 20 departures. onCreate reads the origin, the destination
 * label and the substitution data from the arguments. onCreateView binds the views, registers with
 * the target fragment and fills the list from that data. Later destination choices reach
 * onDestinationSelected and reload taps reach onClickReload; both build pipe-joined code strings
 * and call loadDepartures, whose callbacks replace the adapter and stamp the update time. The last
 * response is kept in nextDepartures and handed to the map screen.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.BusSubstitutionAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.bus_substitution.BusSubstitutionDesserte;
import com.teldatec.sncf.beans.bus_substitution.NextDepartureObject;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.beans.bus_substitution.RequestNextDepartureBus;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BusSubstitutionDisplayDestinationFragment extends Fragment implements BusSubstitutionAdapter.BusSubstitutionListener,
        BusSubstitutionSelectDestinationFragment.OnDestinationSelectedListener {

    /**
     * Substitution data from the arguments; source of the origin and destination codes and of the
     * first departure list.
     */
    private RequestCheckBusSubstitution substitution;
    /**
     * Latest departures response; null until a load succeeds, set back to null when a load fails,
     * and passed as is to the map screen.
     */
    private RequestNextDepartureBus nextDepartures;
    private String origin;
    /**
     * Destination label shown in the title; replaced on every setDestinationTitle call.
     */
    private String destination;

    @Bind(R.id.destinations_title)
    TextView title;
    @Bind(R.id.destinations_list)
    RecyclerView destinationsList;
    @Bind(R.id.bus_substi_reload_btn)
    ImageButton reloadButton;
    @Bind(R.id.bus_substi_reload_loader)
    ProgressBar loader;
    @Bind(R.id.bus_substi_update_date_text)
    TextView miseAJour;
    @Bind(R.id.destinations_localisation_picto)
    ImageView geolocButton;
    @Bind(R.id.destinations_localisation_container)
    LinearLayout geolocContainer;
    @Bind(R.id.title_suivi)
    TextView suiviTitle;

    public BusSubstitutionDisplayDestinationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key stored with a null value still passes containsKey, so each key is also checked for
        // a non-null value before it is read.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("key_origine") && args.get("key_origine") != null) {
                origin = args.getString("key_origine");
            } else {
                origin = "";
            }
            if (args.containsKey("key_destination") && args.get("key_destination") != null) {
                destination = args.getString("key_destination");
            } else {
                // Without a destination argument the list covers all destinations;
                // onDestinationSelected later compares the title against this same label.
                destination = getString(R.string.bus_substi_toutes_destinations);
            }
            if (args.containsKey("key_bus_substitution") && args.get("key_bus_substitution") != null) {
                substitution = args.getParcelable("key_bus_substitution");
            } else {
                substitution = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bus_substitution_display_destination, container, false);
        ButterKnife.bind(this, v);

        // The target fragment is cast to the container type, so it must be a
        // BusSubstitutionContainerFragment or null; when present it gets this fragment as its
        // listener.
        BusSubstitutionContainerFragment parent = (BusSubstitutionContainerFragment) getTargetFragment();
        if (parent != null) parent.setListener(this);

        // Must come after ButterKnife.bind, since setDestinationTitle and populateDestinations
        // write to bound views.
        setDestinationTitle(destination);
        populateDestinations();
        // With no stops in the substitution data, the location entry that opens the map screen is
        // hidden.
        if (substitution.getArrets() == null || substitution.getArrets().isEmpty()) {
            geolocContainer.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * True when at least one departure leaves within the next half hour; every element is checked,
     * and an empty list gives false.
     */
    private boolean hasDepartureSoon(List<NextDepartureObject> objects) {
        boolean departureSoon = false;
        for (NextDepartureObject object : objects) {
            departureSoon = (isDepartureSoon(object)) || departureSoon;
        }
        return departureSoon;
    }

    private boolean isDepartureSoon(NextDepartureObject object) {
        return isWithinHalfHour(object.getTimestamp());
    }

    /**
     * The timestamp is epoch milliseconds, as it is compared with Date.getTime. toMinutes
     * truncates toward zero, so 29 min 59 s ahead gives 29 and passes, exactly 30 min gives 30 and
     * fails, and 50 s in the past gives 0 and still passes; a full minute in the past gives -1 and
     * fails.
     */
    private boolean isWithinHalfHour(long timestamp) {
        Date now = new Date();
        long diff = timestamp - now.getTime();
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        return diffInMinutes < 30 && diffInMinutes >= 0;
    }

    /**
     * Fills the list from the argument data only; without substitution data the list is left with
     * no adapter.
     */
    private void populateDestinations() {
        destinationsList.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (substitution != null) {
            List<NextDepartureObject> objs;
            // Only the first 20 departures are shown; subList is a view over the substitution's
            // own list, not a separate copy.
            if (substitution.getDepartures().size() > 20) {
                objs = substitution.getDepartures().subList(0, 20);
            } else {
                objs = substitution.getDepartures();
            }
            boolean nextDepartureSoon = hasDepartureSoon(objs);
            // Hides the follow-up title when nothing leaves soon; this path never makes it
            // visible, and the adapter receives the same flag.
            if (!nextDepartureSoon) {
                suiviTitle.setVisibility(View.GONE);
            }
            BusSubstitutionAdapter adapter = new BusSubstitutionAdapter(objs, this, nextDepartureSoon);
            destinationsList.setAdapter(adapter);
        }
    }

    /**
     * Stores the new destination and shows origin and destination in upper case joined by " > ",
     * e.g. Lyon and Dijon give LYON > DIJON; origin must already have been set in onCreate.
     */
    public void setDestinationTitle(String newDest) {
        this.destination = newDest;
        String firstOrig = origin.toUpperCase();
        String concat = firstOrig + " > " +destination.toUpperCase();
        title.setText(concat);
    }

    /**
     * Sends one request to the service named by the target string resource with the origin codes.
     * Destination codes are added only when non-empty, so the empty string used for all
     * destinations omits that entry.
     */
    private void loadDepartures(String origine, String destination) {
        final HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_next_departure_bus));
        request.addMapEntry("origine", origine);
        if (!destination.isEmpty()) {
            request.addMapEntry("destination", destination);
        }
        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage wireMessage, int i) {
                // Each response rebuilds the list the same way populateDestinations does, capped
                // at 20 entries, but here the follow-up title is shown or hidden to match the new
                // data.
                nextDepartures = new RequestNextDepartureBus(wireMessage);
                List<NextDepartureObject> objs;
                if (nextDepartures.getDepartures().size() > 20) {
                    objs = nextDepartures.getDepartures().subList(0, 20);
                } else {
                    objs = nextDepartures.getDepartures();
                }
                boolean nextDepartureSoon = hasDepartureSoon(objs);
                suiviTitle.setVisibility(nextDepartureSoon ? View.VISIBLE : View.GONE);
                BusSubstitutionAdapter adapter = new BusSubstitutionAdapter(objs, BusSubstitutionDisplayDestinationFragment.this, nextDepartureSoon);
                destinationsList.setAdapter(adapter);
                showUpdateDate();
            }

            @Override
            public void onError(ServiceError serviceError, WireMessage wireMessage, int i) {
                // On failure the stored response is dropped, the list is replaced by an empty one,
                // and showUpdateDate brings the reload button back.
                nextDepartures = null;
                suiviTitle.setVisibility(View.GONE);
                BusSubstitutionAdapter adapter = new BusSubstitutionAdapter(new ArrayList<NextDepartureObject>(), BusSubstitutionDisplayDestinationFragment.this, false);
                destinationsList.setAdapter(adapter);
                showUpdateDate();
            }
        }, request);
        // The request goes out as a one-entry array; its results arrive in the listener above.
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});
    }

    /**
     * Ends a load by bringing back the reload button, hiding the spinner and writing the current
     * time in italics. With the pattern HH'h'mm in the French locale, 14:07 appears as 14h07.
     */
    private void showUpdateDate() {
        reloadButton.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm", Locale.FRANCE);
        String updateDateText = "Mise à jour : " + df.format(new Date()) + "  ";
        SpannableStringBuilder str = new SpannableStringBuilder(updateDateText);
        str.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        miseAJour.setText(str);
    }

    @Override
    public void onDestinationSelected(int selectedItemPosition, String selectedItem, List<BusSubstitutionDesserte> desserteList) {
        // Position 0 is not a destination, so a real choice is at position 1 or higher and maps to
        // desserteList index position - 1; e.g. position 3 reads element 2.
        if (selectedItemPosition > 0 && !selectedItem.isEmpty()) {
            setDestinationTitle(selectedItem);
            // Each code is followed by a pipe, so codes A and B give A|B|.
            String codesOrigine = "";
            for (String c : substitution.getCodesHafasOrigine()) {
                codesOrigine += c + "|";
            }
            BusSubstitutionDesserte ligne = desserteList.get(selectedItemPosition - 1);
            String codesDestination = "";
            for (String c : ligne.getCodesHafas()) {
                codesDestination += c + "|";
            }
            loadDepartures(codesOrigine, codesDestination);
        } else  if (destination.equals(getString(R.string.bus_substi_toutes_destinations)) || selectedItem.equals(getString(R.string.bus_substi_spinner_choix_gare))) {
            setDestinationTitle(getString(R.string.bus_substi_toutes_destinations));
            String codesOrigine = "";
            for (String c : substitution.getCodesHafasOrigine()) {
                codesOrigine += c + "|";
            }
            loadDepartures(codesOrigine, "");
        } else {
            setDestinationTitle(destination);
        }
    }

    @OnClick(R.id.bus_substi_reload_btn)
    public void onClickReload() {
        // With no network, the update-date text shows the connection error and the reload button
        // stays visible.
        if (!isNetworkAvailable()) {
            miseAJour.setText(getString(R.string.error_connection));
        } else {
            // The spinner replaces the button until showUpdateDate runs from either request
            // callback.
            loader.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);

            // Reloads with the origin and destination codes of the substitution argument, joined
            // the same way as in onDestinationSelected.
            String codesOrigine = "";
            for (String c : substitution.getCodesHafasOrigine()) {
                codesOrigine += c + "|";
            }
            String codesDestination = "";
            for (String c : substitution.getCodesHafasDestination()) {
                codesDestination += c + "|";
            }
            loadDepartures(codesOrigine, codesDestination);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target fragment is cleared before saving, so the saved state carries no reference to
        // the container; a re-created instance then finds no target in onCreateView and skips
        // setListener.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.destinations_localisation_container)
    public void onClickGeolocButton() {
        // The map screen opens when either the argument data or the application-wide substitution
        // exists. It receives the argument data and the latest departures, which may be null.
        RequestCheckBusSubstitution busSubstitution = TransilienEtMoi.getInstance().getBusSubstitution();
        if (this.substitution != null || busSubstitution != null) {
            AppHelper.trackScreen(getContext().getString(R.string.bus_sub_emplacement), getActivity().getApplication(), new String[0]);
            BusSubstitutionMapFragment fragment = new BusSubstitutionMapFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bus_substitution", substitution);
            bundle.putParcelable("next_departures", nextDepartures);
            fragment.setArguments(bundle);
            AppHelper.pushFragmentWithDefaultAnim(fragment, this);
        }
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Detail and track requests from the adapter both open the given URL in a web view fragment
     * pushed over this one.
     */
    @Override
    public void onDetailRequested(String url) {
        AppHelper.pushFragmentWithDefaultAnim(WebViewFrag.newInstance(url), this);
    }

    @Override
    public void onTrackRequested(String url) {
        AppHelper.pushFragmentWithDefaultAnim(WebViewFrag.newInstance(url), this);
    }
}
