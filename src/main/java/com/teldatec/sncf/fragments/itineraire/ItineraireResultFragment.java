/*
 * Shows the journeys found between two places. `onCreate` takes the places and search settings
 * either from its arguments or from a request sent earlier. `onCreateView` binds the views and
 * then either sends the request or redraws a result already parsed. The answer arrives in
 * `onProgress`, is parsed into an `Itineraire` off the main thread and is drawn by
 * `displayResults`, which enables a radio button for each mode with journeys and fills the main
 * and disrupted lists for the checked mode. Service errors, a missing network and an empty result
 * all end in `showError`. The fragment also toggles the pair as a favourite, records the search in
 * history and opens the detail, contournement, perturbation and new-search screens.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;
import com.teldatec.sncf.beans.itineraire.FeuilleDeRoute;
import com.teldatec.sncf.beans.itineraire.Historique;
import com.teldatec.sncf.beans.itineraire.InfoHolderLieu;
import com.teldatec.sncf.beans.itineraire.Itineraire;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.beans.itineraire.Perturbation;
import com.teldatec.sncf.beans.itineraire.Trajet;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficDetailFragment;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Passes itself as both listener arguments to the two adapters, so taps on a journey or on its
 * perturbations come back to `onTrajetSelected` and `onPerturbationsRequested`.
 */
public class ItineraireResultFragment extends AbstractItineraireFragment implements RadioButton.OnCheckedChangeListener, ProgressListener, ItineraireListener, TrajetSelectionListener {

    /**
     * Filled by the generated view binder when `onCreateView` calls `ButterKnife.bind`; every
     * method that touches these fields assumes that call has run.
     */
    @Bind(R.id.itineraire_result_favoris_btn) CheckBox favorisBtn;
    @Bind(R.id.itineraires_result_rv) RecyclerView listTrajets;
    @Bind(R.id.itineraire_error_message) TextView errorMessage;
    @Bind(R.id.itineraire_result_depart) TextView departText;
    @Bind(R.id.itineraire_result_arrivee) TextView arriveeText;
    @Bind(R.id.itineaire_result_update_date_text) TextView majText;
    @Bind(R.id.itineraire_loading) ProgressBar progressBar;
    @Bind(R.id.itineraire_result_radio_group) RadioGroup radioGroup;
    @Bind(R.id.itineraire_result_plus_rapide_btn) RadioButton rbRapide;
    @Bind(R.id.itineraire_result_moins_corr_btn) RadioButton rbCorrespondance;
    @Bind(R.id.itineraire_result_moins_marche_btn) RadioButton rbMarche;
    @Bind(R.id.itineraire_type_recherche) TextView typeRecherche;
    @Bind(R.id.itineraire_perturbations_container) RelativeLayout perturbationsContainer;
    @Bind(R.id.itineraire_perturbations_msg) TextView perturbationsMsg;
    @Bind(R.id.itineraire_result_reload_btn) ImageButton loader;
    @Bind(R.id.btnContourner) Button btnContourner;
    @Bind(R.id.itineraire_fortes_perturbations_msg) TextView fortePerturbationsMsg;
    @Bind(R.id.itineraire_propositions_disrupt) TextView propositionsDisruptMsg;
    @Bind(R.id.itineraires_result_disrupt_rv) RecyclerView listTrajetsDisrupt;

    /**
     * Twelve digits in the pattern yyyyMMddHHmm when `readArguments` has to default it; sent
     * unchanged as the `date` entry.
     */
    private String searchDate;
    private Lieu depart;
    private Lieu arrivee;
    /**
     * Must be 1, 2 or 3 after `readArguments`; sent as the `typeDate` entry.
     */
    private int typeDepart;
    private String modes;
    private FavorisItineraire favoris;
    /**
     * Stays null until the first answer is parsed. Because it survives a rebuild of the view,
     * `onCreateView` redraws it instead of fetching again.
     */
    private Itineraire itineraire;
    /**
     * Shared by every instance: newInstance clears it, newInstanceFromRequest sets it, and
     * fetchItineraires stores each request sent. Each instance also keeps its own copy, which the
     * reload button resends and which is passed on to the detail and contournement fragments.
     */
    private static HttpRequest cachedRequest = null;
    private HttpRequest sentRequest;
    private ItineraireAdapter trajetsAdapter;
    private ItineraireAdapter2 disruptAdapter;
    /**
     * Holds the header text of the mode last chosen; empty means no choice yet, and
     * `displayResults` then checks the first enabled mode.
     */
    private String selectedType = "";

    /**
     * Clearing the shared request forces `onCreate` down the `readArguments` path. All five keys
     * are always put, even when `searchDate` is null, because `readArguments` rejects a missing
     * key but accepts a null date.
     */
    public static ItineraireResultFragment newInstance(Lieu depart, Lieu arrivee, int typeDepart, String searchDate, String modes) {

        cachedRequest = null;

        ItineraireResultFragment fragment = new ItineraireResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("depart",depart);
        args.putSerializable("arrivee",arrivee);
        args.putInt("typeDepart", typeDepart);
        args.putString("searchDate", searchDate);
        args.putString("modes", modes);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the two places are stored; the date, modes and departure type travel inside the
     * request, which the new fragment resends as it is.
     */
    public static ItineraireResultFragment newInstanceFromRequest(Lieu depart, Lieu arrivee, HttpRequest request) {
        cachedRequest = request;

        Bundle args = new Bundle();
        args.putSerializable("depart", depart);
        args.putSerializable("arrivee", arrivee);

        ItineraireResultFragment fragment = new ItineraireResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branch depends on the static field, not on this instance's arguments. Because
        // `fetchItineraires` also stores every request it sends, a fragment created here after any
        // earlier send takes the second branch unless `newInstance` cleared it first.
        if (cachedRequest == null) {
            readArguments();
        } else {
            // With `sentRequest` already set, `fetchItineraires` resends this request instead of
            // building one from coordinates. On this path `modes`, `searchDate` and `typeDepart`
            // stay unset.
            sentRequest = cachedRequest;
            restoreArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itineraire_result, container, false);
        // Must run before the setup calls below, which all use bound fields.
        ButterKnife.bind(this, view);

        setupTrajetsList();
        // Starts all three mode buttons disabled and grey; `displayResults` re-enables only the
        // modes that have journeys.
        initModeButtons();

        if (itineraire == null) {
            fetchItineraires(modes);
        } else {
            displayResults();
        }

        // Relies on `depart` and `arrivee` being non-null, which both argument readers enforce.
        showLieuNames();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume so a favourite added or removed on another screen shows
        // correctly when the user returns.
        setupFavoris();

        if (itineraire != null) {
            // The contournement button is shown only once a result exists; `onProgress` shows it
            // too when a fresh answer arrives.
            btnContourner.setVisibility(View.VISIBLE);
        }

        if (!selectedType.isEmpty())
            typeRecherche.setText(selectedType);
    }


    @Override
    public void onProgress(final WireMessage message, int cache) {

        // the itineraire is parsed off the main thread
        new AsyncTask<Void, Void, Void>() {

            private Void buildItineraire(Void... params) {
                itineraire = new Itineraire(message);
                return null;
            }

            private void onItineraireReady(Void unused) {
                // The fragment may have been removed while parsing. Without this check,
                // `displayResults` would call `getString` and `getResources` on a detached
                // fragment, which throws.
                if (isAdded()) {
                    btnContourner.setVisibility(View.VISIBLE);
                    displayResults();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return buildItineraire(params);
            }

            @Override
            protected void onPostExecute(Void unused) {
                onItineraireReady(unused);
            }
        }.execute();
    }


    @Override
    public void onError(ServiceError errorMessage, WireMessage wireMessage, int index) {
        showError("Service momentanément indisponible");
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking adds the favourite only when it is not already stored, so a duplicate gets no
        // second row, toast or tracking event. Unchecking always removes it and shows a toast.
        // `setupFavoris` detaches this listener while it sets the initial state, so only user taps
        // reach here.
        if (isChecked) {
            if(!DatabaseHelper.getInstance(getActivity()).hasFavorisItineraire(favoris)) {
                DatabaseHelper.getInstance(getActivity()).addFavorisItineraire(favoris);
                Toast.makeText(getActivity(), "Le favori a bien été ajouté.", Toast.LENGTH_SHORT).show();

                AppHelper.trackEvent("cta,user,favori-itineraire", getActivity().getApplication());
            }
        } else {
            DatabaseHelper.getInstance(getActivity()).removeFavorisItineraire(favoris);
            Toast.makeText(getActivity(), "Le favori a bien été supprimé.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPerturbationsRequested(List<Perturbation> perturbations, int type) {
        // Keeps only the perturbations whose type equals the requested one and copies id, line,
        // text and title into the trafic beans the detail screen takes.
        List<TraficState> perturbationsList = new ArrayList<>();

        //when the user request perturbations, we want to show him the correct perturbations for the request type
        //we make up the list of perturbations and send it back to the perturbations fragment
        for (int i = 0; i < perturbations.size(); i++) {
            if (perturbations.get(i).getType() == type) {
                TraficState etat = new TraficState();
                etat.setId(perturbations.get(i).getId());
                etat.setLigne(perturbations.get(i).getLigne());
                etat.setContenu(perturbations.get(i).getText());
                etat.setTitre(perturbations.get(i).getTitle());
                perturbationsList.add(etat);
            }
        }

        // Type 2 is sent as "travaux"; every other type, including 0 and 1, is sent as "trafic".
        String intType = type == 2 ? "travaux" : "trafic";
        int[] anims = {R.anim.slide_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.slide_out_down};
        // The line shown comes from the first element of the unfiltered list, so the caller must
        // pass at least one perturbation even if none matches the type.
        AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(perturbationsList, perturbations.get(0).getLigne(), intType), this, anims, true);
    }

    @Override
    public void openApp() {
        // nothing to do here
    }

    @Override
    public void onTrajetSelected(Trajet trajet) {
        // The route sheet is built even for a null journey. The extra screen tracking happens only
        // for a non-null journey flagged as malin.
        FeuilleDeRoute feuilleDeRoute = new FeuilleDeRoute(depart, arrivee, trajet);

        if (trajet != null && trajet.isMalin()) {
            AppHelper.trackScreen(getString(R.string.itineraire_malin), getActivity().getApplication());
        }

        // The whole result and the sent request go along, so the detail screen can work from the
        // same answer and resend the same search.
        AppHelper.pushFragmentWithDefaultAnim(ItineraireResultDetailFragment.newInstance2(feuilleDeRoute, itineraire, sentRequest), this);
    }

    @Override
    public String getTitle2() {
        return getString(R.string.itineraires);
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @OnClick(R.id.itineraire_result_reload_btn_click_area)
    public void onClickReload() {

        // The progress bar is visible only between a send and its `displayResults` or `showError`.
        // This check therefore ignores reload taps while a request is in flight, so no duplicate
        // request is sent.
        if (progressBar.getVisibility() == View.GONE) {
            fetchItineraires(modes);
        }
    }

    @OnClick(R.id.itineraire_result_plus_rapide_btn)
    public void onClickPlusRapide() {
        // Storing the header text lets `onResume` and a later `displayResults` reselect this mode.
        // Index 0 here, like 1 and 2 below, is the same mode index the switch in `displayResults`
        // uses.
        selectedType = getString(R.string.trajets_header_rapide);
        typeRecherche.setText(selectedType);
        trajetsAdapter.setItineraire(itineraire, 0);
        setupRapidesDisrupt();
    }

    @OnClick(R.id.itineraire_result_moins_corr_btn)
    public void onClickMoinsCorrespondances() {
        selectedType = getString(R.string.trajets_header_correspondance);
        typeRecherche.setText(selectedType);
        trajetsAdapter.setItineraire(itineraire, 1);
        setupCorrespondancesDisrupt();
    }

    @OnClick(R.id.itineraire_result_moins_marche_btn)
    public void onClickMoinsMarche() {
        selectedType = getString(R.string.trajets_header_marche);
        typeRecherche.setText(selectedType);
        trajetsAdapter.setItineraire(itineraire, 2);
        setupMarchesDisrupt();
    }

    @OnClick(R.id.itineraire_perturbations_container)
    public void onClickBandeauGreve() {

        // Nothing happens unless the parameter store has the key and its value is non-empty.
        if (AppParamsStoreImpl.getInstance().getParams().containsKey("alerteGreveURL")) {

            String url = AppParamsStoreImpl.getInstance().getParams().get("alerteGreveURL");
            if (url != null && !url.isEmpty()) {
                // The host activity must be a `MainActivity`, or this cast throws.
                AppHelper.showFullscreenFragment(ItineraireResultDetailPerturbationFragment.newInstance3(url, "Informations"), this, (MainActivity) getActivity(), true);
            }
        }
    }

    @OnClick(R.id.btnContourner)
    public void onClickContourner(){
        // Passes the sent request so the contournement screen can base its own search on the same
        // parameters.
        ItineraireContournementFragment fragment = ItineraireContournementFragment.newInstance(depart, arrivee, itineraire, sentRequest);
        AppHelper.pushFragmentWithDefaultAnim(fragment, this);
        AppHelper.trackScreen(getString(R.string.itineraire_contourner), getActivity().getApplication());
    }


    @OnClick(R.id.btnModifierRecherche)
    public void onClickModifierRecherche() {
        AppHelper.pushFragmentWithDefaultAnim(ItineraireFragment.newInstance(), this);
    }


    /**
     * Fails fast with `IllegalStateException` when a key is missing, a place is null, `typeDepart`
     * is outside 1 to 3 or `modes` is empty. Only `searchDate` may be null, and it then defaults
     * to the current time. The search is then recorded in history: its existing entry is updated,
     * or a new one is added.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("No argument for newInstance()");
        }

        if (!arguments.containsKey("depart")) {
            throw new IllegalStateException("Arguments not containing \"depart\" for newInstance()");
        }
        depart = (Lieu)arguments.getSerializable("depart");

        if (!arguments.containsKey("arrivee")) {
            throw new IllegalStateException("Arguments not containing \"arrivee\" for newInstance()");
        }
        arrivee = (Lieu)arguments.getSerializable("arrivee");

        if (!arguments.containsKey("typeDepart")) {
            throw new IllegalStateException("Arguments not containing \"typeDepart\" for newInstance()");
        }
        typeDepart = arguments.getInt("typeDepart");

        if (!arguments.containsKey("searchDate")) {
            throw new IllegalStateException("Arguments not containing \"searchDate\" for newInstance()");
        }
        searchDate = arguments.getString("searchDate");

        if (!arguments.containsKey("modes")) {
            throw new IllegalStateException("Arguments not containing \"modes\" for newInstance()");
        }
        modes = arguments.getString("modes");

        if (depart == null) {
            throw new IllegalStateException("Null argument \"lieuDepart\"");
        }
        if (arrivee == null) {
            throw new IllegalStateException("Null argument \"lieuArrivee\"");
        }
        if (typeDepart < 1 || typeDepart > 3) {
            throw new IllegalStateException("\"typeDepart\" must be 1, 2 or 3");
        }
        if (modes == null || modes.isEmpty()) {
            throw new IllegalStateException("Argument \"modes\" is null or empty");
        }

        if (searchDate == null) {
            searchDate = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE).format(new Date());
        }

        // Matches history by place names only, through `isInHistorique`, so a repeated search
        // refreshes its entry instead of adding a duplicate.
        if(isInHistorique(new InfoHolderLieu(depart, arrivee)))
            DatabaseHelper.getInstance(getContext()).updateLatestSearch(new InfoHolderLieu(depart, arrivee));
        else
            DatabaseHelper.getInstance(getContext()).addLatestSearch(new InfoHolderLieu(depart, arrivee));
    }

    /**
     * `arrivee` is read only when `depart` is present. Either way both places must end up
     * non-null, since `showLieuNames` and `setupFavoris` use them. No other key is read, because
     * the request already carries the rest.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("depart")) {
                depart = (Lieu) arguments.getSerializable("depart");
                if (arguments.containsKey("arrivee")) {
                    arrivee = (Lieu) arguments.getSerializable("arrivee");
                }
            }
        }

        if (depart == null) {
            throw new IllegalStateException("Null argument \"lieuDepart\"");
        }
        if (arrivee == null) {
            throw new IllegalStateException("Null argument \"lieuArrivee\"");
        }
    }

    /**
     * Scans the stored history in order and stops at the first entry whose departure and arrival
     * names both equal those given. Coordinates are not compared, and an empty history gives
     * false.
     */
    private boolean isInHistorique(InfoHolderLieu info) {
        boolean isInIt = false;
        Historique historique = DatabaseHelper.getInstance(getContext()).getHistorique();
        for (int i = 0; i < historique.getHistorique().size(); i++) {
            if (info.getDepart().getNom().equals(historique.getHistorique().get(i).getDepart().getNom()) && info.getArrivee().getNom().equals(historique.getHistorique().get(i).getArrivee().getNom())) {
                isInIt = true;
                break;
            }
        }

        return isInIt;
    }

    /**
     * The adapter starts on an empty result with mode 0. It is kept for the fragment's life and
     * later receives the real result through `setItineraire`.
     */
    private void setupTrajetsList() {
        listTrajets.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listTrajets.setHasFixedSize(true);
        listTrajets.setNestedScrollingEnabled(false);
        trajetsAdapter = new ItineraireAdapter(new Itineraire(), 0, this, this);
        listTrajets.setAdapter(trajetsAdapter);
    }

    private void setupFavoris() {
        favoris = new FavorisItineraire(depart, arrivee);
        // Removing the listener first keeps the programmatic `setChecked` from adding or removing
        // a favourite and showing a toast.
        favorisBtn.setOnCheckedChangeListener(null);
        favorisBtn.setChecked(DatabaseHelper.getInstance(getContext()).hasFavorisItineraire(favoris));
        favorisBtn.setOnCheckedChangeListener(this);
    }

    private void initModeButtons() {
        rbRapide.setEnabled(false);
        rbRapide.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.grey_text));
        rbCorrespondance.setEnabled(false);
        rbCorrespondance.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.grey_text));
        rbMarche.setEnabled(false);
        rbMarche.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.grey_text));
    }

    private void showLieuNames() {
        departText.setText(depart.getNom());
        arriveeText.setText(arrivee.getNom());
    }

    private String getUpdateText() {
        // The quoted h is a literal, so a time of 9:05 is rendered as 09h05 after the date.
        return "Mise à jour le " + new SimpleDateFormat("dd/MM/yyyy à HH'h'mm", Locale.FRANCE).format(new Date());
    }

    /**
     * Hides every result view before sending so stale journeys never show next to a new request.
     * The answer comes back through `onProgress` or `onError`, because this fragment is the
     * listener of the request entry. The parameter shadows the `modes` field and is used only when
     * a new request is built.
     */
    private void fetchItineraires(String modes) {

        //Cache le bouton de reload
        loader.setVisibility(View.GONE);

        //efface la date de màj pour réactualiser à la fin du processus
        majText.setVisibility(View.GONE);
        listTrajets.setVisibility(View.GONE);
        fortePerturbationsMsg.setVisibility(View.GONE);
        propositionsDisruptMsg.setVisibility(View.GONE);
        listTrajetsDisrupt.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        typeRecherche.setVisibility(View.GONE);

        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // `getActiveNetworkInfo` returns null when no network is active, which falls through to
        // the connection error.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            progressBar.setVisibility(View.VISIBLE);

            HttpRequest request = new HttpRequest();
            // Once a request exists, the same object is reused. A reload therefore resends
            // identical parameters, including the original search date rather than the current
            // time.
            if (sentRequest == null) {
                request.setTarget(this.getString(R.string.get_itineraire));
                request.addMapEntry("departLat", String.valueOf(depart.getLatitude()));
                request.addMapEntry("departLong", String.valueOf(depart.getLongitude()));


                request.addMapEntry("arriveeLat", String.valueOf(arrivee.getLatitude()));
                request.addMapEntry("arriveeLong", String.valueOf(arrivee.getLongitude()));

                request.addMapEntry("date", searchDate);
                request.addMapEntry("mode", modes);
                request.addMapEntry("typeDate",String.valueOf(typeDepart));
            } else {
                request = sentRequest;
            }

            // Stored both per instance and in the shared static, so the reload button and any
            // later fragment reuse this exact request.
            sentRequest = request;
            cachedRequest = request;
            RequestEntry itineraire = new RequestEntry(this, request);
            RequestClient.getInstance().send(getActivity(), itineraire);
        } else {
            showError(getActivity().getResources().getString(R.string.error_connection));
        }
    }

    public void displayResults() {
        if (itineraire == null) {
            showError("Une erreur est survenue.");
        }
        // When all six lists, normal and disrupted for each of the three modes, are empty, the
        // user sees the no-match message instead of an empty list.
        if (itineraire.getListMarches().isEmpty() && itineraire.getListCorrespondances().isEmpty() && itineraire.getListRapides().isEmpty() && itineraire.getListMarchesDisrupt().isEmpty() && itineraire.getListCorrespondancesDisrupt().isEmpty() && itineraire.getListRapidesDisrupt().isEmpty()) {
            showError("Aucun itinéraire ne correspond à vos critères de recherche.");
        } else {

            if (itineraire.haveGreve()) {
                perturbationsContainer.setVisibility(View.VISIBLE);
                // The strike text comes from the app parameters when set and non-empty; otherwise
                // a built-in sentence is shown.
                String greveText = AppParamsStoreImpl.getInstance().getParams().get("alerteGreveMessage");
                if (greveText != null && !greveText.isEmpty()) {
                    perturbationsMsg.setText(greveText);
                } else {
                    perturbationsMsg.setText("Des grêves impactent cet itinéraire.");
                }

            } else {
                perturbationsContainer.setVisibility(View.GONE);
            }

            errorMessage.setVisibility(View.GONE);
            listTrajets.setVisibility(View.VISIBLE);

            // Counts the modes that have journeys, normal or disrupted. For example, rapides and
            // marches only gives 2, so the radio group is shown. Exactly 1 hides the group, since
            // there is no choice to make.
            int nbModes = 0;

            if (itineraire.hasRapides() || itineraire.hasRapidesDisrupt()) {
                rbRapide.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rbRapide.setTextColor(getResources().getColorStateList(R.color.itineraire_result_mode_text_color, null));
                } else {
                    rbRapide.setTextColor(getResources().getColorStateList(R.color.itineraire_result_mode_text_color));
                }
                nbModes++;
            }

            if (itineraire.hasCorrespondances() || itineraire.hasCorrespondancesDisrupt()) {
                rbCorrespondance.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rbCorrespondance.setTextColor(getResources().getColorStateList(R.color.itineraire_result_mode_text_color, null));
                } else {
                    rbCorrespondance.setTextColor(getResources().getColorStateList(R.color.itineraire_result_mode_text_color));
                }
                nbModes++;
            }

            if (itineraire.hasMarches() || itineraire.hasMarchesDisrupt()) {
                rbMarche.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rbMarche.setTextColor(getResources().getColorStateList(R.color.itineraire_result_mode_text_color, null));
                } else {
                    rbMarche.setTextColor(getResources().getColorStateList(R.color.itineraire_result_mode_text_color));
                }
                nbModes++;
            }

            if (nbModes > 0) {
                if (nbModes == 1) {
                    radioGroup.setVisibility(View.GONE);
                    typeRecherche.setVisibility(View.GONE);
                } else {
                    radioGroup.setVisibility(View.VISIBLE);
                    typeRecherche.setVisibility(View.VISIBLE);
                }

                String rapide = getString(R.string.trajets_header_rapide);
                String correspondance = getString(R.string.trajets_header_correspondance);
                String marche = getString(R.string.trajets_header_marche);

                // An empty selectedType, as on first display, selects the first mode with journeys. A
                // mode picked earlier is reselected after a reload or when the view is rebuilt.
                if (selectedType.isEmpty()) {
                    if (rbRapide.isEnabled()) {
                        radioGroup.check(R.id.itineraire_result_plus_rapide_btn);
                    } else if (rbCorrespondance.isEnabled()) {
                        radioGroup.check(R.id.itineraire_result_moins_corr_btn);
                    } else {
                        radioGroup.check(R.id.itineraire_result_moins_marche_btn);
                    }
                } else if (selectedType.equals(rapide)) {
                    radioGroup.check(R.id.itineraire_result_plus_rapide_btn);
                } else if (selectedType.equals(correspondance)) {
                    radioGroup.check(R.id.itineraire_result_moins_corr_btn);
                } else if (selectedType.equals(marche)) {
                    radioGroup.check(R.id.itineraire_result_moins_marche_btn);
                }

                // `radioGroup.check` does not fire the buttons' click handlers, so this switch
                // repeats their work for the checked mode: it sets up the disrupted list and picks
                // the mode index given to the adapter. If no button is checked, the index stays 0
                // and no disrupted list is set up.
                int type = 0;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.itineraire_result_plus_rapide_btn:
                        setupRapidesDisrupt();
                        type = 0;
                        break;
                    case R.id.itineraire_result_moins_corr_btn:
                        setupCorrespondancesDisrupt();
                        type = 1;
                        break;
                    case R.id.itineraire_result_moins_marche_btn:
                        type = 2;
                        setupMarchesDisrupt();
                        break;
                }
                trajetsAdapter.setItineraire(itineraire, type);

            } else {
                listTrajets.setVisibility(View.GONE);
            }

            // The reload button and update time are shown only after a result or an error, never
            // while loading.
            loader.setVisibility(View.VISIBLE);

            majText.setVisibility(View.VISIBLE);
            majText.setText(getUpdateText());
        }

        // Runs on both branches, so the spinner is always hidden once results or the no-match
        // message are shown.
        progressBar.setVisibility(View.GONE);
    }


    private void showError(String message) {
        // Clears the mode choice and hides the selector, so a stale mode is not shown beside the
        // error. The reload button and update time stay visible so the user can retry.
        radioGroup.clearCheck();
        radioGroup.setVisibility(View.GONE);
        typeRecherche.setVisibility(View.GONE);


        loader.setVisibility(View.VISIBLE);
        majText.setVisibility(View.VISIBLE);
        majText.setText(getUpdateText());

        listTrajets.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the disrupted list with a new layout manager and adapter for mode 0 on each call.
     * When the mode has no disrupted journeys, it hides the list and both warning messages so
     * those of another mode do not linger.
     */
    private void setupRapidesDisrupt() {
        if (itineraire.hasRapidesDisrupt()) {
            fortePerturbationsMsg.setVisibility(View.VISIBLE);
            propositionsDisruptMsg.setVisibility(View.VISIBLE);
            listTrajetsDisrupt.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            listTrajetsDisrupt.setHasFixedSize(true);
            listTrajetsDisrupt.setNestedScrollingEnabled(false);
            disruptAdapter = new ItineraireAdapter2(itineraire, 0, this, this);
            listTrajetsDisrupt.setAdapter(disruptAdapter);
            listTrajetsDisrupt.setVisibility(View.VISIBLE);
        } else {
            fortePerturbationsMsg.setVisibility(View.GONE);
            propositionsDisruptMsg.setVisibility(View.GONE);
            listTrajetsDisrupt.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the rapides version, for mode index 1.
     */
    private void setupCorrespondancesDisrupt() {
        if (itineraire.hasCorrespondancesDisrupt()) {
            fortePerturbationsMsg.setVisibility(View.VISIBLE);
            propositionsDisruptMsg.setVisibility(View.VISIBLE);
            listTrajetsDisrupt.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            listTrajetsDisrupt.setHasFixedSize(true);
            listTrajetsDisrupt.setNestedScrollingEnabled(false);
            disruptAdapter = new ItineraireAdapter2(itineraire, 1, this, this);
            listTrajetsDisrupt.setAdapter(disruptAdapter);
            listTrajetsDisrupt.setVisibility(View.VISIBLE);
        } else {
            fortePerturbationsMsg.setVisibility(View.GONE);
            propositionsDisruptMsg.setVisibility(View.GONE);
            listTrajetsDisrupt.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the rapides version, for mode index 2.
     */
    private void setupMarchesDisrupt() {
        if (itineraire.hasMarchesDisrupt()) {
            fortePerturbationsMsg.setVisibility(View.VISIBLE);
            propositionsDisruptMsg.setVisibility(View.VISIBLE);
            listTrajetsDisrupt.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            listTrajetsDisrupt.setHasFixedSize(true);
            listTrajetsDisrupt.setNestedScrollingEnabled(false);
            disruptAdapter = new ItineraireAdapter2(itineraire, 2, this, this);
            listTrajetsDisrupt.setAdapter(disruptAdapter);
            listTrajetsDisrupt.setVisibility(View.VISIBLE);
        } else {
            fortePerturbationsMsg.setVisibility(View.GONE);
            propositionsDisruptMsg.setVisibility(View.GONE);
            listTrajetsDisrupt.setVisibility(View.GONE);
        }
    }
}
