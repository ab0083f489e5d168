/*
 * Shows a detail list for one shop or service: either a POI loaded by id followed by rows from a
 * correspondence query for the same station and enseigne, or a single enseigne record whose text
 * is replaced with fixed copy. newInstance packs the arguments into a Bundle, onCreate reads them
 * back and loads selectedPoi or enseigne, and onCreateView turns whichever was loaded into a
 * PoiListAdapter. onDismiss then swaps the adapter's items between a short and a long list, using
 * poiList and the expanded flag that onCreateView set. Clicking a POI pushes the station screen
 * for that POI's station.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.PoiListAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Enseigne;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.BaseListener;
import com.teldatec.sncf.listeners.DismissListener;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.ArrayList;
import java.util.List;

public class DetailServicesFragment extends BaseMyTransilienFragment implements BaseListener, PoiClickListener, DismissListener {

    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;

    /**
     * Zero means no POI was given, and onCreate then falls back to the enseigne id.
     */
    private int poiId;

    private String gareCode;
    /**
     * Only three specific non-zero values lead to content; any other value, zero included, leaves
     * enseigne null.
     */
    private int enseigneId;

    /**
     * Title passed to newInstance, kept in the arguments Bundle and read back in onCreate.
     */
    private String title;

    /**
     * Records whether the adapter currently holds the long list, so onDismiss knows which way to
     * toggle.
     */
    boolean expanded = false;
    /**
     * Query rows left after their first row is removed; filled only in the POI branch of
     * onCreateView and reused by every toggle in onDismiss.
     */
    List<POI> poiList;

    private POI selectedPoi;
    private Enseigne enseigne;
    /**
     * Sent only as a tracking value in onResume.
     */
    private String enseigneCategory;

    public DetailServicesFragment() {
        // Required empty public constructor
    }

    /**
     * Each value is stored under the key onCreate reads it from, so the fragment can be rebuilt
     * from its Bundle through the empty constructor.
     */
    public static DetailServicesFragment newInstance(int poiId, String trCode, int enseigneId , String titleFragment, String enseigneCategory) {
        DetailServicesFragment fragment = new DetailServicesFragment();
        Bundle args = new Bundle();
        args.putSerializable("currentPoiId", poiId);
        args.putString("currentTr3a", trCode);
        args.putInt("currentEnseigne", enseigneId);
        args.putString("enseigneCat", enseigneCategory);
        args.putString("fragmentTitle", titleFragment);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, then loads at most one of selectedPoi or enseigne; when neither is
     * loaded, onCreateView attaches no adapter and the list stays empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            poiId = getArguments().getInt("currentPoiId");
            gareCode = getArguments().getString("currentTr3a");
            enseigneId = getArguments().getInt("currentEnseigne");
            enseigneCategory = getArguments().getString("enseigneCat");
            title = getArguments().getString("fragmentTitle");
        }

        // A non-zero POI id takes priority, and the enseigne id is consulted only when poiId is 0.
        if (poiId == 0) {
            if (enseigneId != 0) {
                // For each of three ids the database record is loaded, then its name, description
                // and summary are overwritten with fixed text; ids outside these three load
                // nothing.
                if (enseigneId == 12) {
                    enseigne = DatabaseHelper.getInstance(getActivity()).getEnseigne(enseigneId);
                    enseigne.setName("LA SNCF INNOVE ENTRE TÉLÉTRAVAIL ET COWORKING");
                    enseigne.setDescriptif("Cet hiver, la SNCF teste une initiative originale intitulée « Un bureau dans ma gare ». " +
                            "Sur la ligne N du Transilien Montparnasse-Rambouillet-Dreux-Mantes-la-Jolie, d'anciens logements de chefs de gare ont été " +
                            "transformés en bureaux afin de permettre à des cadres, qui ont élu domicile dans cette zone mais qui travaillent à Paris, " +
                            "de venir s'y connecter un à deux jours par semaine. C'est d'abord pour offrir un meilleur service client aux voyageurs, victimes de " +
                            "déboires réguliers sur ces trajets, que la SNCF a inventé cette solution à mi-chemin entre télétravail et « coworking » : " +
                            "« Appelés volontaires de l'information, ces renforts ont été formés à la prise en charge et à l'assistance des clients en cas d'incident »," +
                            " précise Julie Moreau, responsable de ce projet de « travail bilocalisé », qui y voit une occasion de créer du lien entre salariés" +
                            " et de ramener du personnel en gare.");
                    enseigne.setResume("");
                } else if (enseigneId == 3) {
                    enseigne = DatabaseHelper.getInstance(getActivity()).getEnseigne(enseigneId);
                    enseigne.setName("VOTRE PANIER FRAÎCHEUR VOUS ATTEND AU RAYON GARE !");
                    enseigne.setDescriptif("Vous n’avez pas le temps de faire vos courses après le travail ?\n" +
                            "Achetez, à la descente du train, des fruits et légumes fraîchement récoltés.\n\n" +
                            "Comment ça marche ?\n\nLancé en 2007, l'opération \"Paniers Fraîcheur SNCF Transilien\" résulte d'un partenariat " +
                            "entre SNCF Transilien et les Chambres d'Agriculture d’Île-de-France et de Seine-et-Marne.\nLes maraîchers locaux sont " +
                            "sélectionnés pour vendre leur production du jour directement aux consommateurs dans nos gares. Ces ventes sont programmées " +
                            "une fois par semaine de 15h30 à 19h30 dans certaines gares.\nChaque semaine, plus de 10 tonnes de fruits et légumes " +
                            "sont vendues dans une quarantaine de gares d’Île-de-France. Ces ventes directes rencontrent un grand succès auprès de la " +
                            "clientèle SNCF Transilien.\nPourquoi choisir un \"Panier Fraîcheur SNCF Transilien\" ?\nDes prix très compétitifs " +
                            "(attention ces prix sont des prix conseillés et peuvent varier) :\n- Un petit panier à 10 euros (environ 4,5 kilos).\n" +
                            "- Un grand panier à 15 euros (environ 6 kilos).\nIl existe aussi des formules abonnement pour réserver votre panier " +
                            "(la gare d'Houilles Carrière sur Seine le propose notamment). Renseignez-vous en gare directement auprès du producteur.\n" +
                            "Un service de Proximité :\nSi votre gare propose ce service, un stand y sera installé à proximité. Vous pourrez alors " +
                            "récupérer votre \"Panier Fraîcheur\" sur le chemin du retour.");
                    enseigne.setResume("Des maraîchers locaux vendent leurs produits sur les quais de votre gare");
                } else if (enseigneId == 1) {
                    enseigne = DatabaseHelper.getInstance(getActivity()).getEnseigne(enseigneId);
                    enseigne.setName("AGENCE TRANSILIEN");
                    enseigne.setDescriptif("26 agences SNCF Transilien à Paris et en Île-de-France vous offrent un service personnalisé sur la carte " +
                            "Navigo (forfait Navigo annuel, mois, semaine, forfait imagine R, forfait gratuité transport, forfait solidarité transport " +
                            "mois et semaine, forfait améthyste) : conseil, obtention, après-vente.\n\nÀ noter que les agences commerciales RATP et Optile proposent également ce type de service.");
                    enseigne.setResume("");
                }
            }
        } else {
            // The loaded details give onCreateView the enseigne id and onResume the POI's name.
            selectedPoi = DatabaseHelper.getInstance(getActivity()).getPoiDetails(poiId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_transilien_detail_service, container, false);
        ButterKnife.bind(this, view);
        // The view is created in its collapsed form, so the flag is reset to match.
        expanded = false;

        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));
        PoiListAdapter poiListAdapter;

        if (selectedPoi != null) {
            List<Object> listItems = new ArrayList<>();
            poiList = new ArrayList<>();

            poiList = DatabaseHelper.getInstance(getActivity()).getCorrespondancePois(gareCode, selectedPoi.getEnseigneDetails().getId_enseigne(), 20);

            // The first query row lends its station and opening hours to the selected POI, then is
            // removed so only the remaining rows follow it in the list.
            selectedPoi.setGare(poiList.get(0).getGare());
            selectedPoi.setOpenings(poiList.get(0).getOpenings());

            poiList.remove(0);

            // The selected POI always sits at position 0, followed by at most five rows; for
            // example, 9 query rows leave 8 after the removal, so 1 + 5 = 6 items are shown.
            listItems.add(selectedPoi);
            if (poiList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    listItems.add(poiList.get(i));
                }
            } else {
                for (int i = 0; i < poiList.size(); i++) {
                    listItems.add(poiList.get(i));
                }
            }

            // The second argument is true only when more than five rows remain, that is, when the
            // long list would show more than the short one: with 8 rows it is true, with 5 it is
            // false.
            poiListAdapter = new PoiListAdapter(listItems, poiList.size() > 5, this, this, this, false, false);
            listEnseigne.setAdapter(poiListAdapter);

        } else if (enseigne != null) {
            // With only an enseigne, a placeholder POI carrying that record and its name becomes
            // the single list item.
            POI poi = new POI();
            poi.setEnseigneDetails(enseigne);
            poi.setName(enseigne.getName());

            List<Object> listItems = new ArrayList<>();
            listItems.add(poi);

            // This branch passes true for both the second and the last flag, where the POI branch
            // passes a computed flag and false.
            poiListAdapter = new PoiListAdapter(listItems, true, this, this, this, false, true);
            listEnseigne.setAdapter(poiListAdapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracking call reads the station and POI names from selectedPoi, so nothing is sent
        // when only an enseigne was loaded.
        if (selectedPoi != null) {
            AppHelper.trackScreen("/page-gare/fiche_service_enseigne", getActivity().getApplication(), "6", enseigneCategory, "3", selectedPoi.getGare().getName(), "7", selectedPoi.getName());
        }
    }

    // Toggles between the short list (5 items) and the expanded list (up to 20 items)
    @Override
    public void onDismiss() {

        // Expanding rebuilds the list as the selected POI plus up to 20 rows, so the 8 rows from
        // the earlier example give all 9 items; both branches need the selectedPoi and poiList set
        // in the POI branch of onCreateView.
        if (!expanded) {
            List<Object> listItems = new ArrayList<>();
            listItems.add(selectedPoi);
            if (poiList.size() > 20) {
                for (int i = 0; i < 20; i++) {
                    listItems.add(poiList.get(i));
                }
            } else {
                for (int i = 0; i < poiList.size(); i++) {
                    listItems.add(poiList.get(i));
                }
            }
            ((PoiListAdapter) listEnseigne.getAdapter()).replaceItems(listItems);
            expanded = true;
        } else {
            // Collapsing rebuilds the same short list that onCreateView built: the selected POI
            // plus at most five rows.
            List<Object> listItems = new ArrayList<>();
            listItems.add(selectedPoi);
            if (poiList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    listItems.add(poiList.get(i));
                }
            } else {
                for (int i = 0; i < poiList.size(); i++) {
                    listItems.add(poiList.get(i));
                }
            }
            ((PoiListAdapter) listEnseigne.getAdapter()).replaceItems(listItems);
            // Position 5 is the last row of a full short list, with the selected POI at 0 and rows
            // at 1 to 5.
            listEnseigne.scrollToPosition(5);
            expanded = false;
        }
    }

    @Override
    public void onPoiClick(POI poi) {
        // Opens the station screen for the clicked POI's station, passing null and false for the
        // other two arguments.
        AppHelper.pushFragmentWithDefaultAnim(MyTransilienFragment.newInstance(poi.getGare(), null, false), this);
    }

    @Override
    public String getTitle2() {
        // Falls back to the base class title when no title argument was supplied.
        return title != null ? title : super.getTitle2();
    }
}
