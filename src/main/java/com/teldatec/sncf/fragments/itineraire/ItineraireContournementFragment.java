/*
 * Builds two lists of choices from every journey of an itinerary: the distinct lines used by
 * vehicle steps, and the stops where later vehicle steps begin. The user toggles rows in
 * LigneAdapter and CorrespondanceAdapter. onClickRechercher then reads the selected rows back,
 * copies the original request's target and parameters, adds the two joined lists, and pushes a
 * result screen built from that new request. The places, itinerary and request come only from the
 * arguments Bundle, read in onCreateView.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.cache.HttpRequest;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.CorrespondanceAdapter;
import com.teldatec.sncf.adapters.LigneAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.itineraire.ChoixLigne;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.Itineraire;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.beans.itineraire.Trajet;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Detour screen: lists the lines and the connection stops of the proposed journeys, each with a
 * switch to avoid it, then searches again with the same request plus the avoided lines and stops.
 */
public class ItineraireContournementFragment extends AbstractItineraireFragment {

    /**
     * The two places, the itinerary and the request go into the arguments, as in the detail
     * screen, so each instance keeps its own and gets them back when it is restored.
     */
    public static ItineraireContournementFragment newInstance(Lieu depart, Lieu arrivee, Itineraire itineraire, HttpRequest request) {
        ItineraireContournementFragment fragment = new ItineraireContournementFragment();
        Bundle args = new Bundle();
        args.putSerializable("depart", depart);
        args.putSerializable("arrivee", arrivee);
        args.putSerializable("itineraire", itineraire);
        args.putSerializable("request", request);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both come from the arguments; request is read as a template in onClickRechercher and is
     * never changed.
     */
    private Itineraire itineraire;
    private HttpRequest request;

    private Lieu depart;
    private Lieu arrivee;
    /**
     * Kept as fields because onClickRechercher reads their choices back; they stay null until
     * onCreateView has run.
     */
    private LigneAdapter ligneAdapter;
    private CorrespondanceAdapter correspondanceAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itineraire_contournement, container, false);

        // getArguments is used without a null check, relying on newInstance having set all four
        // keys.
        depart = (Lieu) getArguments().getSerializable("depart");
        arrivee = (Lieu) getArguments().getSerializable("arrivee");
        itineraire = (Itineraire) getArguments().getSerializable("itineraire");
        request = (HttpRequest) getArguments().getSerializable("request");

        // Lines: one row per distinct line of the non-walking steps. Connections: the stop where
        // each step after the first vehicle step starts.
        List<ChoixLigne> lignes = new ArrayList<>();
        List<ChoixLigne> correspondances = new ArrayList<>();
        Set<String> lignesVues = new HashSet<>();
        Set<String> correspondancesVues = new HashSet<>();

        // All six journey lists are merged, disrupted ones included, so a line or stop met in any
        // journey gets exactly one row, placed in the order it is first met.
        List<Trajet> trajets = new ArrayList<>();
        trajets.addAll(itineraire.getListRapides());
        trajets.addAll(itineraire.getListCorrespondances());
        trajets.addAll(itineraire.getListMarches());
        trajets.addAll(itineraire.getListRapidesDisrupt());
        trajets.addAll(itineraire.getListCorrespondancesDisrupt());
        trajets.addAll(itineraire.getListMarchesDisrupt());

        for (Trajet trajet : trajets) {
            // Reset per journey. Walking steps are skipped before it turns false, so a leading
            // walk doesn't make the first vehicle step count as a connection.
            boolean premiereEtape = true;
            for (Etape etape : trajet.getListEtapes()) {
                // Steps with an empty line id are skipped as well, so they add neither a line nor
                // a connection.
                if (Etape.MODE_APIED.equals(etape.getType()) || etape.getIdLigne().isEmpty()) {
                    continue;
                }
                // The key holds both the line type and the id, so the same id under two types
                // gives two rows; Set.add returns false for a key already seen.
                if (lignesVues.add(etape.getLigneType() + "|" + etape.getIdLigne())) {
                    lignes.add(new ChoixLigne(etape, false));
                }
                if (!premiereEtape && etape.getLieuDepartId() != null && correspondancesVues.add(etape.getLieuDepartId())) {
                    correspondances.add(new ChoixLigne(etape, false));
                }
                premiereEtape = false;
            }
        }

        RecyclerView lignesList = (RecyclerView) view.findViewById(R.id.contournement_lignes_list);
        lignesList.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        lignesList.setNestedScrollingEnabled(false);
        ligneAdapter = new LigneAdapter(lignes);
        lignesList.setAdapter(ligneAdapter);

        RecyclerView correspondancesList = (RecyclerView) view.findViewById(R.id.contournement_correspondances_list);
        correspondancesList.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        correspondancesList.setNestedScrollingEnabled(false);
        correspondanceAdapter = new CorrespondanceAdapter(correspondances);
        correspondancesList.setAdapter(correspondanceAdapter);

        // The header is hidden when no journey has a connection, e.g. when every journey uses a
        // single vehicle step.
        view.findViewById(R.id.contournement_correspondances_header)
                .setVisibility(correspondances.isEmpty() ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.contournement_rechercher_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRechercher();
            }
        });

        return view;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    /**
     * Line ids and stop ids are joined with ";", as the alert request joins its lines.
     */
    private void onClickRechercher() {
        // Example: selected lines with ids L1 and L2 give "L1;L2". With none selected the value
        // stays empty and is still sent below.
        String lignesEvitees = "";
        for (ChoixLigne choix : ligneAdapter.getChoices()) {
            if (choix.isSelected()) {
                // The ";" is added only once the string is non-empty, so there is no leading
                // separator.
                lignesEvitees += (lignesEvitees.length() > 0 ? ";" : "") + choix.getEtape().getIdLigne();
            }
        }

        String correspondancesEvitees = "";
        for (ChoixLigne choix : correspondanceAdapter.getChoices()) {
            if (choix.isSelected()) {
                correspondancesEvitees += (correspondancesEvitees.length() > 0 ? ";" : "") + choix.getEtape().getLieuDepartId();
            }
        }

        // A copy of the request carries the avoided ones, so the screen that sent it keeps its own.
        HttpRequest recherche = new HttpRequest();
        recherche.setTarget(request.getTarget());
        // Every entry of the original request's "map" is copied as a string through optString, so
        // the new request repeats the same search.
        JSONObject params = request.toJson().optJSONObject("map");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            recherche.addMapEntry(key, params.optString(key));
        }
        // The two avoided lists are added after the copied entries and are sent even when empty.
        recherche.addMapEntry("lignesEvitees", lignesEvitees);
        recherche.addMapEntry("correspondancesEvitees", correspondancesEvitees);

        // The result screen is built from the request rather than from an itinerary, so it runs
        // the search itself.
        AppHelper.pushFragmentWithDefaultAnim(ItineraireResultFragment.newInstanceFromRequest(depart, arrivee, recherche), this);
    }
}
