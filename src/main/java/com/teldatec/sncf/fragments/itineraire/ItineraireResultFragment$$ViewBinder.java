/*
 * Connects the result fragment to its inflated layout. `bind` looks up each required view by
 * resource id, casts it to the type of the matching field on the target and stores it. For seven
 * of those views it also installs a click listener that calls a no-argument method on the target.
 * The reload click area and the modify-search button are wired only for their click, so they get
 * no field. `unbind` clears the nineteen stored view fields, so the target no longer holds the
 * views. The description string passed with each lookup names the field or method and is used in
 * the message of the failure that ButterKnife raises when a required view is absent.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * Typed on any subclass of the result fragment, so a subclass that inherits the bound fields is
 * filled by the same code.
 */
public class ItineraireResultFragment$$ViewBinder<T extends ItineraireResultFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair of lines below first finds the view and
        // then assigns it, so a missing id fails before any later field is touched.
        View view;
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_favoris_btn, "field 'favorisBtn'");
        // `castView` converts the found view to the declared field type (`CheckBox` here), so a
        // layout whose view has a different class fails at bind time rather than at first use.
        target.favorisBtn = finder.castView(view, R.id.itineraire_result_favoris_btn, "field 'favorisBtn'");
        view = (View) finder.findRequiredView(source, R.id.itineraires_result_rv, "field 'listTrajets'");
        target.listTrajets = finder.castView(view, R.id.itineraires_result_rv, "field 'listTrajets'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_error_message, "field 'errorMessage'");
        target.errorMessage = finder.castView(view, R.id.itineraire_error_message, "field 'errorMessage'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_depart, "field 'departText'");
        target.departText = finder.castView(view, R.id.itineraire_result_depart, "field 'departText'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_arrivee, "field 'arriveeText'");
        target.arriveeText = finder.castView(view, R.id.itineraire_result_arrivee, "field 'arriveeText'");
        view = (View) finder.findRequiredView(source, R.id.itineaire_result_update_date_text, "field 'majText'");
        target.majText = finder.castView(view, R.id.itineaire_result_update_date_text, "field 'majText'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_loading, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.itineraire_loading, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_radio_group, "field 'radioGroup'");
        target.radioGroup = finder.castView(view, R.id.itineraire_result_radio_group, "field 'radioGroup'");
        // This view serves as both a field and a click target, which is why its description names
        // both and why the listener is attached to the same `view` just stored.
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_plus_rapide_btn, "field 'rbRapide' and method 'onClickPlusRapide'");
        target.rbRapide = finder.castView(view, R.id.itineraire_result_plus_rapide_btn, "field 'rbRapide'");
        // ButterKnife's debouncing listener forwards a click to `doClick` and filters rapid repeat
        // clicks. The clicked view is ignored because the target method takes no argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlusRapide();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_moins_corr_btn, "field 'rbCorrespondance' and method 'onClickMoinsCorrespondances'");
        target.rbCorrespondance = finder.castView(view, R.id.itineraire_result_moins_corr_btn, "field 'rbCorrespondance'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMoinsCorrespondances();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_moins_marche_btn, "field 'rbMarche' and method 'onClickMoinsMarche'");
        target.rbMarche = finder.castView(view, R.id.itineraire_result_moins_marche_btn, "field 'rbMarche'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMoinsMarche();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itineraire_type_recherche, "field 'typeRecherche'");
        target.typeRecherche = finder.castView(view, R.id.itineraire_type_recherche, "field 'typeRecherche'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_fortes_perturbations_msg, "field 'fortePerturbationsMsg'");
        target.fortePerturbationsMsg = finder.castView(view, R.id.itineraire_fortes_perturbations_msg, "field 'fortePerturbationsMsg'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_propositions_disrupt, "field 'propositionsDisruptMsg'");
        target.propositionsDisruptMsg = finder.castView(view, R.id.itineraire_propositions_disrupt, "field 'propositionsDisruptMsg'");
        view = (View) finder.findRequiredView(source, R.id.itineraires_result_disrupt_rv, "field 'listTrajetsDisrupt'");
        target.listTrajetsDisrupt = finder.castView(view, R.id.itineraires_result_disrupt_rv, "field 'listTrajetsDisrupt'");
        // The strike banner container is both stored and clickable; a tap on any part of it
        // reaches `onClickBandeauGreve`.
        view = (View) finder.findRequiredView(source, R.id.itineraire_perturbations_container, "field 'perturbationsContainer' and method 'onClickBandeauGreve'");
        target.perturbationsContainer = finder.castView(view, R.id.itineraire_perturbations_container, "field 'perturbationsContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBandeauGreve();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itineraire_perturbations_msg, "field 'perturbationsMsg'");
        target.perturbationsMsg = finder.castView(view, R.id.itineraire_perturbations_msg, "field 'perturbationsMsg'");
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_reload_btn, "field 'loader'");
        target.loader = finder.castView(view, R.id.itineraire_result_reload_btn, "field 'loader'");
        // The contournement button is stored so the fragment can show it once results exist, and
        // its click opens the contournement screen.
        view = (View) finder.findRequiredView(source, R.id.btnContourner, "field 'btnContourner' and method 'onClickContourner'");
        target.btnContourner = finder.castView(view, R.id.btnContourner, "field 'btnContourner'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContourner();
            }
        });
        // Only the larger click area around the reload icon receives taps; the icon itself is the
        // `loader` field bound above and has no listener of its own.
        view = (View) finder.findRequiredView(source, R.id.itineraire_result_reload_btn_click_area, "method 'onClickReload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReload();
            }
        });
        // Looked up only to attach its listener; no field on the target refers to this button.
        view = (View) finder.findRequiredView(source, R.id.btnModifierRecherche, "method 'onClickModifierRecherche'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickModifierRecherche();
            }
        });
    }

    /**
     * Sets to null exactly the fields `bind` assigned, nineteen in all. Listeners stay on the
     * views, but the views are no longer reachable through the target.
     */
    @Override
    public void unbind(T target) {
        target.favorisBtn = null;
        target.listTrajets = null;
        target.errorMessage = null;
        target.departText = null;
        target.arriveeText = null;
        target.majText = null;
        target.progressBar = null;
        target.radioGroup = null;
        target.rbRapide = null;
        target.rbCorrespondance = null;
        target.rbMarche = null;
        target.typeRecherche = null;
        target.fortePerturbationsMsg = null;
        target.propositionsDisruptMsg = null;
        target.listTrajetsDisrupt = null;
        target.perturbationsContainer = null;
        target.perturbationsMsg = null;
        target.loader = null;
        target.btnContourner = null;
    }
}
