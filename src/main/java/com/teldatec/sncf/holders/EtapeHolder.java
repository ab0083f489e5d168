/*
 * Renders one row of a route's step-by-step detail list and routes the row's taps to listeners or
 * the EventBus. bind reads the row's EtapeRecycler: the first row also fills the trip summary
 * header (places, dates, total duration, zone, favourite state, traffic-info button) and the last
 * row the CO2 footer, while each other row shows either a walking transfer, pictured with the
 * lines before and after it, or a vehicle step with its line badge, stops, direction and alert
 * buttons. bind stores the step in a field that the alert and step click handlers read later, so
 * those handlers rely on bind having run. Line badges follow a shared rule: a pictogram when
 * available, otherwise the line id as text, or a tap-to-expand image for ids over seven
 * characters.
 */
package com.teldatec.sncf.holders;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.EtapeRecycler;
import com.teldatec.sncf.beans.itineraire.FeuilleDeRoute;
import com.teldatec.sncf.beans.itineraire.Ligne;
import com.teldatec.sncf.beans.itineraire.Perturbation;
import com.teldatec.sncf.events.AddAlertEvent;
import com.teldatec.sncf.events.Flag;
import com.teldatec.sncf.listeners.EtapeListener;
import com.teldatec.sncf.listeners.LoadingListener;
import com.teldatec.sncf.listeners.RefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EtapeHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.item_itineraire_detail_depart_name)TextView departName;
    @Bind(R.id.item_itineraire_detail_arrivee_name)TextView arriveeName;

    @Bind(R.id.item_itineraire_detail_debut_heure) TextView heureDebut;
    @Bind(R.id.item_itineraire_detail_fin_heure) TextView heureFin;

    @Bind(R.id.item_itineraire_detail_depart_duree_marche) TextView dureeMarcheFirstItem;
    @Bind(R.id.item_itineraire_detail_arrivee_duree_marche) TextView dureeMarcheLastItem;

    @Bind(R.id.item_itineraire_detail_depart_picto_pieton) ImageView departPictoPieton;
    @Bind(R.id.item_itineraire_detail_arrivee_picto_pieton) ImageView arriveePictoPieton;

    @Bind(R.id.itineraire_detail_picto_correspondance_1) ImageView pictoCorrespondance1;
    @Bind(R.id.itineraire_detail_picto_correspondance_2) ImageView pictoCorrespondance2;

    @Bind(R.id.itineraire_detail_duree_marche) TextView dureeMarche;
    @Bind(R.id.itineraire_detail_duree_attente) TextView dureeAttente;

    @Bind(R.id.itineraire_detail_picto_type) ImageView pictoType;
    @Bind(R.id.itineraire_detail_alerte_trafic) ImageButton alerteTrafic;
    @Bind(R.id.itineraire_detail_alerte_travaux) ImageButton alerteTravaux;
    @Bind(R.id.itineraire_detail_picto_ligne) ImageView pictoLigne;

    @Bind(R.id.item_itineraire_detail_vehicule_station_depart)TextView stationDepart;
    @Bind(R.id.item_itineraire_detail_vehicule_heure_depart) TextView heureDepart;
    @Bind(R.id.item_itineraire_detail_vehicule_direction) TextView direction;
    @Bind(R.id.item_itineraire_detail_vehicule_station_arrivee) TextView stationArrivee;
    @Bind(R.id.item_itineraire_detail_vehicule_heure_arrivee) TextView heureArrivee;

    @Bind(R.id.item_itineraire_detail_label_direction) TextView labelDirection;

    @Bind(R.id.item_itineraire_detail_gares) LinearLayout itemItineraireDetailGares;
    @Bind(R.id.item_itineraire_detail_gares_img) LinearLayout itemItineraireDetailGaresImg;

    @Bind(R.id.iv_chevron) ImageView ivChevron;
    @Bind(R.id.iv_chevron_down) ImageView ivChevronDown;

    @Bind(R.id.itineraire_result_favoris_btn) CheckBox favorisBtn;
    @Bind(R.id.itineraire_result_depart) TextView departText;
    @Bind(R.id.itineraire_result_arrivee) TextView arriveeText;
    @Bind(R.id.itineraire_detail_date_depart) TextView dateDepart;
    @Bind(R.id.itineraire_detail_date_arrivee) TextView dateArrivee;
    @Bind(R.id.itineraire_alerte_info_trafic_btn) LinearLayout infoTraficBtn;
    @Bind(R.id.itineraire_detail_duree) TextView dureeTotale;
    @Bind(R.id.itineraire_detail_zone)TextView zone;
    @Bind(R.id.itineraire_co2_tranport)TextView co2Transport;
    @Bind(R.id.itineraire_co2_voiture)TextView co2Voiture;
    @Bind(R.id.itineraire_co2_description)TextView co2Description;
    @Bind(R.id.itineraire_detail_feuille_de_route_recycler) RecyclerView recycler;



    @Bind(R.id.itineraire_detail_default_ligne) TextView defaultNumero;
    @Bind(R.id.itineraire_detail_default_ligne_image) ImageView defaultNumeroImage;

    @Bind(R.id.itineraire_detail_marche_default_ligne) TextView defaultNumeroMarche1;
    @Bind(R.id.itineraire_detail_marche_default_ligne_image) ImageView defaultNumeroMarcheImage1;

    @Bind(R.id.itineraire_detail_marche_default_ligne2) TextView defaultNumeroMarche2;
    @Bind(R.id.itineraire_detail_marche_default_ligne_image2) ImageView defaultNumeroMarcheImage2;

    @Bind(R.id.ll_direction) LinearLayout directionContainer;

    /**
     * alertListener receives the filtered perturbation lists and step taps; itineraireListener
     * receives favourite toggles, the CO2 link tap and the modifier tap.
     */
    EtapeListener alertListener;
    LoadingListener itineraireListener;

    /**
     * May be null; onClickContourner checks it before calling.
     */
    private final RefreshListener contournerListener;

    /**
     * The step last passed to bind; the alert and step click handlers read it.
     */
    private Etape etape;

    /**
     * Supplies the trip's lines to updateInfoTrafic.
     */
    FeuilleDeRoute feuilleDeRoute;

    /**
     * The listeners and route are stored as passed; ButterKnife.bind then fills the view fields
     * and click handlers from itemView.
     */
    public EtapeHolder(View itemView, EtapeListener listener, LoadingListener loadingListener, FeuilleDeRoute feuilleDeRoute, RefreshListener contournerListener ) {
        super(itemView);

        alertListener = listener;
        itineraireListener = loadingListener;
        this.contournerListener = contournerListener;

        this.feuilleDeRoute = feuilleDeRoute;
        ButterKnife.bind(this, itemView);
    }

    /**
     * etapePrec and etapeSuiv are read only for a middle row whose step type is "Walk", where both
     * must be non-null; first and last rows never touch them.
     */
    public void bind(final EtapeRecycler etapeRecycler,
                     final EtapeRecycler etapeSuiv,
                     final EtapeRecycler etapePrec){

        // Stored first so that later taps on this row's alert buttons or step layout act on this
        // step.
        etape = etapeRecycler.getEtape();

        if(etapeRecycler.isFirst()){
            bindHeader(etapeRecycler);

            departName.setText(etapeRecycler.getDepartString());
            heureDebut.setText(formatHeure(etapeRecycler.getEtape().getDateDepart()));
            // Only an exact "Walk" type with a positive duration shows the walking time, with the
            // duration inserted into itineraire_marchez; otherwise both the walker pictogram and
            // the text are hidden.
            if ( etapeRecycler.getEtape().getType().equals("Walk") && etapeRecycler.getEtape().getDuree() > 0) { //Pied
                dureeMarcheFirstItem.setVisibility(View.VISIBLE);
                dureeMarcheFirstItem.setText(itemView.getContext().getResources().getString(R.string.itineraire_marchez, etapeRecycler.getEtape().getDuree()));
            }else{
                departPictoPieton.setVisibility(View.GONE);
                dureeMarcheFirstItem.setVisibility(View.GONE);
            }
        }

        // A row flagged both first and last runs this block as well as the one above, so it
        // carries both header and footer.
        if(etapeRecycler.isLast()){
            bindCo2Footer(etapeRecycler);

            arriveeName.setText(etapeRecycler.getArriveeString());
            heureFin.setText(formatHeure(etapeRecycler.getEtape().getDateArrivee()));
            // Same rule as the departure side, applied to the arrival walker pictogram and text.
            if (etapeRecycler.getEtape().getType().equals("Walk") && etapeRecycler.getEtape().getDuree() > 0) { //Pied
                dureeMarcheLastItem.setVisibility(View.VISIBLE);
                dureeMarcheLastItem.setText(itemView.getContext().getResources().getString(R.string.itineraire_marchez, etapeRecycler.getEtape().getDuree()));
            }else{
                arriveePictoPieton.setVisibility(View.GONE);
                dureeMarcheLastItem.setVisibility(View.GONE);
            }
        }

        // Middle rows pick their content from the step type; any type other than "Walk" is handled
        // as a vehicle step, and a null type throws NullPointerException in the switch.
        if ( !etapeRecycler.isFirst() && !etapeRecycler.isLast() ) {

            switch (etapeRecycler.getEtape().getType()) {
                // A walk between two lines shows the previous line in slot 1 and the next line in
                // slot 2. For each slot: a "Bus" whose id is not numeric always gets the text
                // fallback; otherwise the line's own pictogram is used when Ligne returns one;
                // otherwise the id "velib" gets the bike pictogram; otherwise the text fallback.
                // The text fallback shows ids of up to seven characters as text and longer ones as
                // an image that opens showFullName, so "N12" appears as text and "Express123" as
                // an image.
                case "Walk":
                    // Walking transfer between two lines
                    Ligne ligne = new Ligne(etapePrec.getEtape().getIdLigne(), etapePrec.getEtape().getExternalCode(), etapePrec.getEtape().getLigneType());
                    //set the pictos

                    if ("Bus".equals(etapePrec.getEtape().getLigneType()) && !isNumeric(etapePrec.getEtape().getIdLigne())) {
                        pictoCorrespondance1.setVisibility(View.GONE);
                        // Ids over seven characters get the image instead of text; tapping it
                        // shows the full id in a dialog.
                        if (isLongNumero(etapePrec.getEtape().getIdLigne())) {
                            defaultNumeroMarcheImage1.setVisibility(View.VISIBLE);
                            defaultNumeroMarcheImage1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showFullName(etapePrec.getEtape().getIdLigne());
                                }
                            });
                        } else {
                            defaultNumeroMarche1.setVisibility(View.VISIBLE);
                            // This branch only sees ids of seven characters or fewer, so
                            // truncateNumero returns them unchanged.
                            defaultNumeroMarche1.setText(truncateNumero(etapePrec.getEtape().getIdLigne()));
                        }
                    } else if (ligne.getDrawablePicto(itemView.getContext()) != null) {
                        pictoCorrespondance1.setVisibility(View.VISIBLE);
                        defaultNumeroMarche1.setVisibility(View.GONE);
                        // getDrawablePicto is called again to fetch the drawable the condition
                        // above already found non-null.
                        pictoCorrespondance1.setImageDrawable(ligne.getDrawablePicto(itemView.getContext()));

                    } else if (ligne.getIdLigne().equals("velib")) {

                        // Reached only when getDrawablePicto gave null; the slot's visibility is
                        // left as the layout or an earlier bind set it.
                        pictoCorrespondance1.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.picto_velo));

                    } else {
                        // Generic fallback, identical to the non-numeric bus case above.
                        pictoCorrespondance1.setVisibility(View.GONE);
                        if (isLongNumero(etapePrec.getEtape().getIdLigne())) {
                            defaultNumeroMarcheImage1.setVisibility(View.VISIBLE);
                            defaultNumeroMarcheImage1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showFullName(etapePrec.getEtape().getIdLigne());
                                }
                            });
                        } else {

                            defaultNumeroMarche1.setVisibility(View.VISIBLE);
                            defaultNumeroMarche1.setText(truncateNumero(etapePrec.getEtape().getIdLigne()));
                        }
                    }


                    // Slot 2 applies the same rule to the next step's line, with one difference
                    // below.
                    Ligne ligne2 = new Ligne(etapeSuiv.getEtape().getIdLigne(), etapeSuiv.getEtape().getExternalCode(), etapeSuiv.getEtape().getLigneType());

                    if ("Bus".equals(etapeSuiv.getEtape().getLigneType()) && !isNumeric(etapeSuiv.getEtape().getIdLigne())) {
                        pictoCorrespondance2.setVisibility(View.GONE);
                        if (isLongNumero(etapeSuiv.getEtape().getIdLigne())) {
                            defaultNumeroMarcheImage2.setVisibility(View.VISIBLE);
                            defaultNumeroMarcheImage2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showFullName(etapeSuiv.getEtape().getIdLigne());
                                }
                            });

                        } else {
                            defaultNumeroMarche2.setVisibility(View.VISIBLE);
                            defaultNumeroMarche2.setText(truncateNumero(etapeSuiv.getEtape().getIdLigne()));
                        }
                    } else if (ligne2.getDrawablePicto(itemView.getContext()) != null) {

                        pictoCorrespondance2.setVisibility(View.VISIBLE);
                        defaultNumeroMarche2.setVisibility(View.GONE);

                        // Unlike slot 1, a "velib" next line shows the bike pictogram even when
                        // Ligne also returns a pictogram for it.
                        if (ligne2.getIdLigne().equals("velib")) {

                            pictoCorrespondance2.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.picto_velo));
                        } else {

                            pictoCorrespondance2.setImageDrawable(ligne2.getDrawablePicto(itemView.getContext()));
                        }
                    } else if (ligne2.getIdLigne().equals("velib")) {

                        pictoCorrespondance2.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.picto_velo));
                    } else {
                        pictoCorrespondance2.setVisibility(View.GONE);
                        if (isLongNumero(etapeSuiv.getEtape().getIdLigne())) {
                            defaultNumeroMarcheImage2.setVisibility(View.VISIBLE);
                            defaultNumeroMarcheImage2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showFullName(etapeSuiv.getEtape().getIdLigne());
                                }
                            });
                        } else {

                            defaultNumeroMarche2.setVisibility(View.VISIBLE);
                            defaultNumeroMarche2.setText(truncateNumero(etapeSuiv.getEtape().getIdLigne()));
                        }
                    }

                    //set the durees
                    dureeMarche.setText(itemView.getContext().getResources()
                            .getString(R.string.itineraire_marchez_middle, etapeRecycler.getEtape().getDuree()));
                    // Walking time comes from getDuree and waiting time from getAttente, each
                    // inserted into its own string resource.
                    dureeAttente.setText(itemView.getContext().getResources()
                            .getString(R.string.itineraire_attendez, etapeRecycler.getEtape().getAttente()));
                    break;

                // Vehicle step
                default:

                    // Vehicle step: type pictogram, line badge, stops, times, optional direction,
                    // intermediate stations and alert buttons all come from this one step.
                    Ligne ligneCurrent = new Ligne(etapeRecycler.getEtape().getIdLigne(), etapeRecycler.getEtape().getExternalCode(), etapeRecycler.getEtape().getLigneType());
                    // A "velib" step hides the vehicle-type pictogram; every other line gets the
                    // drawable from getDrawableType.
                    if(ligneCurrent.getIdLigne().equals("velib")){

                        pictoType.setVisibility(View.GONE);
                    }else {

                        pictoType.setImageDrawable(ligneCurrent.getDrawableType(itemView.getContext()));
                    }


                    // The line badge follows the same order as the walk slots: non-numeric bus id,
                    // then line pictogram, then bike pictogram for "velib", then the id as text or
                    // tap-to-expand image.
                    if ("Bus".equals(etapeRecycler.getEtape().getLigneType()) && !isNumeric(etapeRecycler.getEtape().getIdLigne())) {

                        pictoLigne.setVisibility(View.GONE);

                        if (isLongNumero(etapeRecycler.getEtape().getIdLigne())) {

                            defaultNumeroImage.setVisibility(View.VISIBLE);
                            defaultNumeroImage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showFullName(etapeRecycler.getEtape().getIdLigne());
                                }
                            });

                        } else {

                            defaultNumero.setVisibility(View.VISIBLE);
                            defaultNumero.setText(truncateNumero(etapeRecycler.getEtape().getIdLigne()));
                        }
                    } else if (ligneCurrent.getDrawablePicto(itemView.getContext()) != null) {

                        pictoLigne.setVisibility(View.VISIBLE);
                        defaultNumero.setVisibility(View.GONE);
                        pictoLigne.setImageDrawable(ligneCurrent.getDrawablePicto(itemView.getContext()));


                    } else if (ligneCurrent.getIdLigne().equals("velib")) {

                        pictoLigne.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.picto_velo));

                    } else {

                        pictoLigne.setVisibility(View.GONE);

                        if (isLongNumero(etapeRecycler.getEtape().getIdLigne())) {

                            defaultNumeroImage.setVisibility(View.VISIBLE);
                            defaultNumeroImage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showFullName(etapeRecycler.getEtape().getIdLigne());
                                }
                            });
                        } else {

                            defaultNumero.setVisibility(View.VISIBLE);
                            defaultNumero.setText(truncateNumero(etapeRecycler.getEtape().getIdLigne()));
                        }
                    }

                    stationDepart.setText(etapeRecycler.getEtape().getLieuDepartNom());
                    stationArrivee.setText(etapeRecycler.getEtape().getLieuArriveeNom());

                    // The direction row is hidden when the direction is the four-letter text
                    // "null" or the line is "velib"; a null reference here would throw instead.
                    if(etapeRecycler.getEtape().getDirection().equals("null") || ligneCurrent.getIdLigne().equals("velib")){
                        directionContainer.setVisibility(View.GONE);
                    }else {

                        direction.setText(etapeRecycler.getEtape().getDirection());
                    }


                    // formatHeure turns the compact timestamps into hours and minutes; an
                    // unparsable value leaves the text empty.
                    heureDepart.setText(formatHeure(etapeRecycler.getEtape().getDateDepart()));
                    heureArrivee.setText(formatHeure(etapeRecycler.getEtape().getDateArrivee()));

                    // Both columns are emptied first so rebinding a recycled holder does not add
                    // the stations twice; a null station list leaves whatever the views already
                    // held.
                    if (etapeRecycler.getEtape().getStations() != null) {

                        itemItineraireDetailGares.removeAllViews();
                        itemItineraireDetailGaresImg.removeAllViews();

                        for (String station : etapeRecycler.getEtape().getStations()) {
                            LayoutInflater inflater = (LayoutInflater) itemItineraireDetailGares.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            // Each station adds one name and one line-segment image, keeping the
                            // two columns the same length; the TextView found inside the inflated
                            // view is what gets added, not the inflated root.
                            View gareTiretView = inflater.inflate(R.layout.item_station_txt, itemItineraireDetailGares, false);
                            TextView t = (TextView) gareTiretView.findViewById(R.id.item_station_text);
                            t.setText(station);
                            itemItineraireDetailGares.addView(t);

                            View gareImageView = inflater.inflate(R.layout.item_station_img_fil, itemItineraireDetailGaresImg, false);
                            itemItineraireDetailGaresImg.addView(gareImageView);

                        }

                    }

                    // Alerts trafic/travaux
                    boolean traficAlert = false;
                    boolean travauxAlert = false;
                    // Only perturbation types 1 and 2 matter: any type-1 entry shows alerteTrafic,
                    // any type-2 entry shows alerteTravaux, and other types are ignored. For types
                    // [2, 5] only alerteTravaux shows; an empty list hides both. getPerturbations
                    // must not return null.
                    if (!etapeRecycler.getEtape().getPerturbations().isEmpty()) {

                        for (Perturbation perturbation : etapeRecycler.getEtape().getPerturbations()) {

                            if (perturbation.getType() == 1) {
                                traficAlert = true;
                            } else if (perturbation.getType() == 2) {

                                travauxAlert = true;
                            }
                        }

                        if (traficAlert) {

                            alerteTrafic.setVisibility(View.VISIBLE);
                        } else {

                            alerteTrafic.setVisibility(View.GONE);
                        }

                        if (travauxAlert) {

                            alerteTravaux.setVisibility(View.VISIBLE);

                        } else {

                            alerteTravaux.setVisibility(View.GONE);
                        }

                    } else {

                        alerteTrafic.setVisibility(View.GONE);
                        alerteTravaux.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing when the holder was created with a null refresh listener.
     */
    @OnClick(R.id.btnSubmitDetail)
    public void onClickContourner() {
        if (contournerListener != null) contournerListener.onRefresh();
    }

    /**
     * Toggles the intermediate station list: the current visibility of the station names decides,
     * the image column follows it, and the two chevrons swap so that after each tap one of them is
     * visible.
     */
    @OnClick(R.id.ll_direction)
    public void onClickDirection() {
        if (itemItineraireDetailGares.getVisibility() == View.VISIBLE ){

            itemItineraireDetailGares.setVisibility(View.GONE);
            itemItineraireDetailGaresImg.setVisibility(View.GONE);
            ivChevron.setVisibility(View.VISIBLE);
            ivChevronDown.setVisibility(View.GONE);
        } else {

            itemItineraireDetailGares.setVisibility(View.VISIBLE);
            itemItineraireDetailGaresImg.setVisibility(View.VISIBLE);
            ivChevron.setVisibility(View.GONE);
            ivChevronDown.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Collects the step's type-1 perturbations into a new list, keeping their order and leaving
     * the step's own list untouched, and passes it on with code 1.
     */
    @OnClick(R.id.itineraire_detail_alerte_trafic)
    public void onClickAlerteTrafic(){

        List<Perturbation> perturbations = etape.getPerturbations();
        List<Perturbation> perturbationsTrafic = new ArrayList<>();

        for ( Perturbation p : perturbations ) {
            if ( p.getType() == 1 ) {
                perturbationsTrafic.add(p);
            }
        }

        alertListener.onPerturbationsLoaded(perturbationsTrafic, 1);
    }

    /**
     * Same as onClickAlerteTrafic for type 2, reported with code 2.
     */
    @OnClick(R.id.itineraire_detail_alerte_travaux)
    public void onClickAlerteTravaux(){

        List<Perturbation> perturbations = etape.getPerturbations();
        List<Perturbation> perturbationsTravaux = new ArrayList<>();

        for ( Perturbation p : perturbations ) {
            if ( p.getType() == 2 ) {
                perturbationsTravaux.add(p);
            }
        }

        alertListener.onPerturbationsLoaded(perturbationsTravaux, 2);
    }

    /**
     * Reports the step from the last bind, not one looked up from the tapped view.
     */
    @OnClick(R.id.itineraire_detail_etape_vehicule_layout)
    public void onClickEtape() {
        alertListener.onEtapeClick(etape);
    }

    /**
     * Asks the loading listener to hide its list.
     */
    @OnClick(R.id.itineraire_modifier_btn)
    public void OnClickModifier(){

        itineraireListener.onHideList();
    }

    /**
     * Posts an AddAlertEvent on the default bus and disables the button at once so it cannot be
     * tapped again; onEventAddAlertFinish sets its enabled state when the result Flag arrives.
     */
    @OnClick(R.id.itineraire_alerte_info_trafic_btn)
    public void OnClickAlerteInfoTrafic(){


        EventBus.getDefault().post(new AddAlertEvent());
        infoTraficBtn.setEnabled(false);

    }

    /**
     * Converts a "yyyyMMddHHmm" timestamp into hours and minutes joined by a literal h, so a value
     * ending in 1425 becomes "14h25". New formatters are made on each call. Only ParseException is
     * caught: its stack trace is printed and "" is returned.
     */
    private String formatHeure(String str) {

        SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
        SimpleDateFormat dt2 = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);

        String heure = "";
        try {

            Date date = dt1.parse(str);
            heure = dt2.format(date);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return heure;
    }

    private void bindHeader(EtapeRecycler etapeRecycler) {

        departText.setText(etapeRecycler.getDepartString());
        arriveeText.setText(etapeRecycler.getArriveeString());
        dateDepart.setText(etapeRecycler.getDateDepartString());
        dateArrivee.setText(etapeRecycler.getDateArriveeString());
        // The test reads the first step's own duration, not the trip total; when it is not
        // positive the header shows "0 min" instead of getDureeTotaleString.
        if ( etapeRecycler.getEtape().getDuree() > 0 )
            dureeTotale.setText(etapeRecycler.getDureeTotaleString());
        else
            dureeTotale.setText("0 min");
        zone.setText(etapeRecycler.getZoneString());
        // The listener is removed before setChecked restores the saved favourite state, so
        // restoring does not report a toggle through onLoadingChanged; it is set again afterwards
        // so only user changes reach the listener.
        favorisBtn.setOnCheckedChangeListener(null);
        if(etapeRecycler.isFav()){
            favorisBtn.setChecked(true);
        }else{
            favorisBtn.setChecked(false);
        }

        favorisBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each user change passes only the new checked state; the holder does not update
                // isFav itself.
                itineraireListener.onLoadingChanged(isChecked);
            }
        });

        // Runs last and can only disable the info-traffic button, never enable it.
        updateInfoTrafic();
    }

    /**
     * Fills the CO2 figures and an explanatory sentence whose last part is a tappable link.
     */
    private void bindCo2Footer(EtapeRecycler etapeRecycler) {

        co2Transport.setText(etapeRecycler.getCo2TransportString());
        co2Voiture.setText(etapeRecycler.getCo2VoitureString());
        // Mode calcul
        SpannableString calculStr = new SpannableString(itemView.getResources().getString(R.string.itineraire_pour_connaitre_le_mode_de_calcul));
        // The span covers the last 11 characters of the sentence, so a 60-character string gets
        // indices 49 to 60; the tap calls onShowList and the text is drawn in grey_text.
        calculStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                itineraireListener.onShowList();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(itemView.getResources().getColor(R.color.grey_text));
            }
        }, itemView.getResources().getString(R.string.itineraire_pour_connaitre_le_mode_de_calcul).length()-11, itemView.getResources().getString(R.string.itineraire_pour_connaitre_le_mode_de_calcul).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        co2Description.setText(calculStr);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        co2Description.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Ids longer than seven characters keep their first seven plus "...", so "ABCDEFGHIJ" becomes
     * "ABCDEFG..."; shorter ids are returned as they are.
     */
    private String truncateNumero(String numero) {
        if(numero.length() > 7) {
            return numero.substring(0,7)+"...";
        }
        else return numero;
    }

    /**
     * Uses the same threshold as truncateNumero, so in bind any id that would need truncating is
     * shown as an image instead.
     */
    private boolean isLongNumero(String numero) {
        if(numero.length() > 7) return true;
        else return false;
    }

    /**
     * True for an optional sign, one or more digits and an optional fractional part with digits
     * after the point: "12" and "-3.5" match, while "N12", "1." and "" do not. A null string
     * throws.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /**
     * Joins the non-null line ids of the whole trip with ";" ([A, null, B] gives "A;B") only to
     * check whether the result is empty; when it is, the info-traffic button is disabled.
     */
    public void updateInfoTrafic() {
        List<Ligne> lignes = feuilleDeRoute.getTrajet().getAllLignes();
        String lignesIds = "";

        for (Ligne ligne : lignes) {
            if (ligne != null) {
                lignesIds += lignesIds.length() > 0 ? ";" : "";
                lignesIds += ligne.getIdLigne();
            }
        }

        if (lignesIds.equals("")) {
            infoTraficBtn.setEnabled(false);
        }
    }

    /**
     * Shows the full line id in a dialog built from dialog_itineraire_detail_full_name, whose
     * close image dismisses it; the view is inflated without a parent because setView attaches it
     * to the dialog.
     */
    public void showFullName(String lignePicto) {
        LayoutInflater inflater = (LayoutInflater )itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_itineraire_detail_full_name, null);

        TextView lignePictoText  = (TextView) view.findViewById(R.id.dialog_itineraire_detail_full_name_text);
        ImageView lignePictoCloseBtn  = (ImageView) view.findViewById(R.id.dialog_itineraire_detail_full_name_close_btn);
        lignePictoText.setText(lignePicto);

        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        lignePictoCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs on the main thread, so it may change the button, and is reached only while the holder
     * is registered with EventBus. A true flag disables the button and false re-enables it; the
     * null check covers a holder whose fields were cleared by unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddAlertFinish(Flag flag) {
        Log.d("temp", "onAddAlertItineraireFinishEvent received");

        if ( this.infoTraficBtn != null ) {
            if (flag.enabled) {
                this.infoTraficBtn.setEnabled(false);
            } else {
                this.infoTraficBtn.setEnabled(true);
            }
        }
    }
}
