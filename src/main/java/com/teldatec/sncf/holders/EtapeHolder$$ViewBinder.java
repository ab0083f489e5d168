/*
 * Looks up each view of an EtapeHolder row by resource id inside a source view, stores it in the
 * holder's matching field, and attaches click handlers that call back into the holder; unbind
 * later clears those fields. Every lookup goes through findOptionalView, so an id missing from the
 * source view leaves its field null instead of raising an error, and a click handler is set only
 * when its view was found. bind reuses one local variable for every lookup, so each listener block
 * acts on the view fetched just before it. unbind nulls every field that bind assigns and leaves
 * the click listeners on the views.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * The fields written here have no access modifier in EtapeHolder, so this binder must stay in
 * EtapeHolder's package to reach them; T may be EtapeHolder or a subclass.
 */
public class EtapeHolder$$ViewBinder<T extends EtapeHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * EtapeHolder's constructor calls ButterKnife.bind with its item view, which arrives here as
   * source; the finder decides how that source is searched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null rather than failing when the id is absent, so the same binder
    // runs on item views that contain only some of these ids.
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_debut_heure, null);
    // castView casts the found view to the field's declared type; the quoted text names the field
    // in the error raised when the view has another type, and a null view is stored as null.
    target.heureDebut = finder.castView(view, R.id.item_itineraire_detail_debut_heure, "field 'heureDebut'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_depart_name, null);
    target.departName = finder.castView(view, R.id.item_itineraire_detail_depart_name, "field 'departName'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_fin_heure, null);
    target.heureFin = finder.castView(view, R.id.item_itineraire_detail_fin_heure, "field 'heureFin'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_arrivee_name, null);
    target.arriveeName = finder.castView(view, R.id.item_itineraire_detail_arrivee_name, "field 'arriveeName'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_depart_duree_marche, null);
    target.dureeMarcheFirstItem = finder.castView(view, R.id.item_itineraire_detail_depart_duree_marche, "field 'dureeMarcheFirstItem'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_arrivee_duree_marche, null);
    target.dureeMarcheLastItem = finder.castView(view, R.id.item_itineraire_detail_arrivee_duree_marche, "field 'dureeMarcheLastItem'");
    // The two walker pictograms are hidden by the holder when the first or last step is not a walk
    // with a positive duration.
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_depart_picto_pieton, null);
    target.departPictoPieton = finder.castView(view, R.id.item_itineraire_detail_depart_picto_pieton, "field 'departPictoPieton'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_arrivee_picto_pieton, null);
    target.arriveePictoPieton = finder.castView(view, R.id.item_itineraire_detail_arrivee_picto_pieton, "field 'arriveePictoPieton'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_picto_correspondance_1, null);
    target.pictoCorrespondance1 = finder.castView(view, R.id.itineraire_detail_picto_correspondance_1, "field 'pictoCorrespondance1'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_picto_correspondance_2, null);
    target.pictoCorrespondance2 = finder.castView(view, R.id.itineraire_detail_picto_correspondance_2, "field 'pictoCorrespondance2'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_duree_marche, null);
    target.dureeMarche = finder.castView(view, R.id.itineraire_detail_duree_marche, "field 'dureeMarche'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_duree_attente, null);
    target.dureeAttente = finder.castView(view, R.id.itineraire_detail_duree_attente, "field 'dureeAttente'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_picto_type, null);
    target.pictoType = finder.castView(view, R.id.itineraire_detail_picto_type, "field 'pictoType'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_alerte_trafic, null);
    target.alerteTrafic = finder.castView(view, R.id.itineraire_detail_alerte_trafic, "field 'alerteTrafic'");
    // The traffic alert listener is attached only when its view exists; DebouncingOnClickListener
    // drops a click that arrives before the previous one is released on the next main-thread post,
    // so a quick double tap calls onClickAlerteTrafic once.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The clicked view argument is ignored; the holder method works from the step that
            // EtapeHolder.bind last stored.
            target.onClickAlerteTrafic();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.itineraire_detail_alerte_travaux, null);
    target.alerteTravaux = finder.castView(view, R.id.itineraire_detail_alerte_travaux, "field 'alerteTravaux'");
    // Same pattern for the works alert, ending in onClickAlerteTravaux.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClickAlerteTravaux();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.itineraire_detail_picto_ligne, null);
    target.pictoLigne = finder.castView(view, R.id.itineraire_detail_picto_ligne, "field 'pictoLigne'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_vehicule_station_depart, null);
    target.stationDepart = finder.castView(view, R.id.item_itineraire_detail_vehicule_station_depart, "field 'stationDepart'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_vehicule_heure_depart, null);
    target.heureDepart = finder.castView(view, R.id.item_itineraire_detail_vehicule_heure_depart, "field 'heureDepart'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_vehicule_direction, null);
    target.direction = finder.castView(view, R.id.item_itineraire_detail_vehicule_direction, "field 'direction'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_vehicule_station_arrivee, null);
    target.stationArrivee = finder.castView(view, R.id.item_itineraire_detail_vehicule_station_arrivee, "field 'stationArrivee'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_vehicule_heure_arrivee, null);
    target.heureArrivee = finder.castView(view, R.id.item_itineraire_detail_vehicule_heure_arrivee, "field 'heureArrivee'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_label_direction, null);
    target.labelDirection = finder.castView(view, R.id.item_itineraire_detail_label_direction, "field 'labelDirection'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_gares, null);
    target.itemItineraireDetailGares = finder.castView(view, R.id.item_itineraire_detail_gares, "field 'itemItineraireDetailGares'");
    view = finder.findOptionalView(source, R.id.item_itineraire_detail_gares_img, null);
    target.itemItineraireDetailGaresImg = finder.castView(view, R.id.item_itineraire_detail_gares_img, "field 'itemItineraireDetailGaresImg'");
    view = finder.findOptionalView(source, R.id.iv_chevron, null);
    target.ivChevron = finder.castView(view, R.id.iv_chevron, "field 'ivChevron'");
    view = finder.findOptionalView(source, R.id.iv_chevron_down, null);
    target.ivChevronDown = finder.castView(view, R.id.iv_chevron_down, "field 'ivChevronDown'");
    // favorisBtn through dateArrivee, together with infoTraficBtn, dureeTotale and zone below, are
    // the summary views the holder writes only for the first row.
    view = finder.findOptionalView(source, R.id.itineraire_result_favoris_btn, null);
    target.favorisBtn = finder.castView(view, R.id.itineraire_result_favoris_btn, "field 'favorisBtn'");
    view = finder.findOptionalView(source, R.id.itineraire_result_depart, null);
    target.departText = finder.castView(view, R.id.itineraire_result_depart, "field 'departText'");
    view = finder.findOptionalView(source, R.id.itineraire_result_arrivee, null);
    target.arriveeText = finder.castView(view, R.id.itineraire_result_arrivee, "field 'arriveeText'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_date_depart, null);
    target.dateDepart = finder.castView(view, R.id.itineraire_detail_date_depart, "field 'dateDepart'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_date_arrivee, null);
    target.dateArrivee = finder.castView(view, R.id.itineraire_detail_date_arrivee, "field 'dateArrivee'");
    view = finder.findOptionalView(source, R.id.itineraire_alerte_info_trafic_btn, null);
    target.infoTraficBtn = finder.castView(view, R.id.itineraire_alerte_info_trafic_btn, "field 'infoTraficBtn'");
    // The info-traffic container gets both a field, which the holder disables and re-enables, and
    // a click handler.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The method name is capitalised as it is declared in EtapeHolder; renaming it there
            // requires the same change here.
            target.OnClickAlerteInfoTrafic();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.itineraire_detail_duree, null);
    target.dureeTotale = finder.castView(view, R.id.itineraire_detail_duree, "field 'dureeTotale'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_zone, null);
    target.zone = finder.castView(view, R.id.itineraire_detail_zone, "field 'zone'");
    // The three CO2 views are written by the holder only for the last row.
    view = finder.findOptionalView(source, R.id.itineraire_co2_tranport, null);
    target.co2Transport = finder.castView(view, R.id.itineraire_co2_tranport, "field 'co2Transport'");
    view = finder.findOptionalView(source, R.id.itineraire_co2_voiture, null);
    target.co2Voiture = finder.castView(view, R.id.itineraire_co2_voiture, "field 'co2Voiture'");
    view = finder.findOptionalView(source, R.id.itineraire_co2_description, null);
    target.co2Description = finder.castView(view, R.id.itineraire_co2_description, "field 'co2Description'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_feuille_de_route_recycler, null);
    target.recycler = finder.castView(view, R.id.itineraire_detail_feuille_de_route_recycler, "field 'recycler'");
    // These text and image pairs, one pair for a vehicle step and two for the previous and next
    // lines of a walk, show the line id when no line pictogram is used.
    view = finder.findOptionalView(source, R.id.itineraire_detail_default_ligne, null);
    target.defaultNumero = finder.castView(view, R.id.itineraire_detail_default_ligne, "field 'defaultNumero'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_default_ligne_image, null);
    target.defaultNumeroImage = finder.castView(view, R.id.itineraire_detail_default_ligne_image, "field 'defaultNumeroImage'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_marche_default_ligne, null);
    target.defaultNumeroMarche1 = finder.castView(view, R.id.itineraire_detail_marche_default_ligne, "field 'defaultNumeroMarche1'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_marche_default_ligne_image, null);
    target.defaultNumeroMarcheImage1 = finder.castView(view, R.id.itineraire_detail_marche_default_ligne_image, "field 'defaultNumeroMarcheImage1'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_marche_default_ligne2, null);
    target.defaultNumeroMarche2 = finder.castView(view, R.id.itineraire_detail_marche_default_ligne2, "field 'defaultNumeroMarche2'");
    view = finder.findOptionalView(source, R.id.itineraire_detail_marche_default_ligne_image2, null);
    target.defaultNumeroMarcheImage2 = finder.castView(view, R.id.itineraire_detail_marche_default_ligne_image2, "field 'defaultNumeroMarcheImage2'");
    view = finder.findOptionalView(source, R.id.ll_direction, null);
    target.directionContainer = finder.castView(view, R.id.ll_direction, "field 'directionContainer'");
    // The direction container takes taps that show or hide the intermediate station list.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClickDirection();
          }
        });
    }
    // btnSubmitDetail has no field in the holder; only its click handler is bound, forwarding to
    // onClickContourner, which does nothing when the holder was built without a refresh listener.
    view = finder.findOptionalView(source, R.id.btnSubmitDetail, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClickContourner();
          }
        });
    }
    // The whole vehicle-step layout is clickable and reports the holder's current step through
    // onClickEtape; no field keeps a reference to it.
    view = finder.findOptionalView(source, R.id.itineraire_detail_etape_vehicule_layout, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClickEtape();
          }
        });
    }
    // The modifier button is likewise handler-only, calling OnClickModifier.
    view = finder.findOptionalView(source, R.id.itineraire_modifier_btn, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.OnClickModifier();
          }
        });
    }
  }

  /**
   * Clears every view field in the same order bind set them, so the holder stops referencing the
   * views; the click listeners set by bind remain on the views and still point at the target, and
   * views bound without a field have nothing to clear.
   */
  @Override public void unbind(T target) {
    target.heureDebut = null;
    target.departName = null;
    target.heureFin = null;
    target.arriveeName = null;
    target.dureeMarcheFirstItem = null;
    target.dureeMarcheLastItem = null;
    target.departPictoPieton = null;
    target.arriveePictoPieton = null;
    target.pictoCorrespondance1 = null;
    target.pictoCorrespondance2 = null;
    target.dureeMarche = null;
    target.dureeAttente = null;
    target.pictoType = null;
    target.alerteTrafic = null;
    target.alerteTravaux = null;
    target.pictoLigne = null;
    target.stationDepart = null;
    target.heureDepart = null;
    target.direction = null;
    target.stationArrivee = null;
    target.heureArrivee = null;
    target.labelDirection = null;
    target.itemItineraireDetailGares = null;
    target.itemItineraireDetailGaresImg = null;
    target.ivChevron = null;
    target.ivChevronDown = null;
    target.favorisBtn = null;
    target.departText = null;
    target.arriveeText = null;
    target.dateDepart = null;
    target.dateArrivee = null;
    target.infoTraficBtn = null;
    target.dureeTotale = null;
    target.zone = null;
    target.co2Transport = null;
    target.co2Voiture = null;
    target.co2Description = null;
    target.recycler = null;
    target.defaultNumero = null;
    target.defaultNumeroImage = null;
    target.defaultNumeroMarche1 = null;
    target.defaultNumeroMarcheImage1 = null;
    target.defaultNumeroMarche2 = null;
    target.defaultNumeroMarcheImage2 = null;
    target.directionContainer = null;
  }
}
