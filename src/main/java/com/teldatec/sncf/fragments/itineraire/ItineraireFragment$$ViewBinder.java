/*
 * Connects the itinerary screen's layout to an ItineraireFragment. bind looks up each required
 * view by its id inside the given source, casts it to the type of the matching target field and
 * stores it. For the six buttons it also installs click listeners that forward to the fragment's
 * handler methods. unbind sets the same fields back to null; the click listeners stay on the
 * views. ItineraireFragment calls ButterKnife.bind in onCreateView, before any of its code reads
 * these fields, and ButterKnife.unbind in onDestroy.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * T is bounded by ItineraireFragment because the fields and handler methods filled here have no
 * access modifier in the fragment, so only code in this same package can reach them.
 */
public class ItineraireFragment$$ViewBinder<T extends ItineraireFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with an error built from the quoted
   * description when the id is absent from source, and castView fails when the view is not of the
   * field's type. A layout missing any of these 25 views therefore stops binding at that lookup
   * instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so a button's listener has to be attached while view
    // still holds that button, before the next lookup reassigns it.
    View view;
    view = finder.findRequiredView(source, R.id.itineraire_depart, "field 'depart'");
    target.depart = finder.castView(view, R.id.itineraire_depart, "field 'depart'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.itineraire_arrivee, "field 'arrivee'");
    target.arrivee = finder.castView(view, R.id.itineraire_arrivee, "field 'arrivee'");
    // The description names both the field and the handler, so a failure message points at both.
    view = finder.findRequiredView(source, R.id.itineraire_switch, "field 'btnSwitch' and method 'onClickSwitchBtn'");
    target.btnSwitch = finder.castView(view, R.id.itineraire_switch, "field 'btnSwitch'");
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has accepted, so a
    // quick double tap runs onClickSwitchBtn once. The anonymous class captures target, which is
    // why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitchBtn();
      }
    });
    // Same pattern as the switch button: lookup, cast, then a debounced listener forwarding to the
    // fragment.
    view = finder.findRequiredView(source, R.id.itineraire_around_me_btn, "field 'btnAroundMe' and method 'onClickAroundMe'");
    target.btnAroundMe = finder.castView(view, R.id.itineraire_around_me_btn, "field 'btnAroundMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAroundMe();
      }
    });
    view = finder.findRequiredView(source, R.id.itineraire_partir_maintenant_btn, "field 'btnPartirMaintenant' and method 'onClickPartirMaintenant'");
    target.btnPartirMaintenant = finder.castView(view, R.id.itineraire_partir_maintenant_btn, "field 'btnPartirMaintenant'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPartirMaintenant();
      }
    });
    view = finder.findRequiredView(source, R.id.itineraire_partir_plus_tard_btn, "field 'btnPartirPlusTard' and method 'onClickPartirPlusTard'");
    target.btnPartirPlusTard = finder.castView(view, R.id.itineraire_partir_plus_tard_btn, "field 'btnPartirPlusTard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPartirPlusTard();
      }
    });
    // Plain views with no handler only get the lookup and cast.
    view = finder.findRequiredView(source, R.id.itineraire_favoris_list, "field 'recyclerViewFavoris'");
    target.recyclerViewFavoris = finder.castView(view, R.id.itineraire_favoris_list, "field 'recyclerViewFavoris'");
    view = finder.findRequiredView(source, R.id.autoComplete, "field 'autoComplete'");
    target.autoComplete = finder.castView(view, R.id.autoComplete, "field 'autoComplete'");
    view = finder.findRequiredView(source, R.id.autoCompleteLoader, "field 'autoCompleteLoader'");
    target.autoCompleteLoader = finder.castView(view, R.id.autoCompleteLoader, "field 'autoCompleteLoader'");
    view = finder.findRequiredView(source, R.id.autoCompleteList, "field 'autoCompleteList'");
    target.autoCompleteList = finder.castView(view, R.id.autoCompleteList, "field 'autoCompleteList'");
    // The five transport-mode checkboxes are bound in the same way; the fragment reads their
    // checked state when it builds its list of modes.
    view = finder.findRequiredView(source, R.id.itineraire_mdt_train_rer, "field 'mdtTrainRer'");
    target.mdtTrainRer = finder.castView(view, R.id.itineraire_mdt_train_rer, "field 'mdtTrainRer'");
    view = finder.findRequiredView(source, R.id.itineraire_mdt_metro, "field 'mdtMetro'");
    target.mdtMetro = finder.castView(view, R.id.itineraire_mdt_metro, "field 'mdtMetro'");
    view = finder.findRequiredView(source, R.id.itineraire_mdt_tram, "field 'mdtTram'");
    target.mdtTram = finder.castView(view, R.id.itineraire_mdt_tram, "field 'mdtTram'");
    view = finder.findRequiredView(source, R.id.itineraire_mdt_bus, "field 'mdtBus'");
    target.mdtBus = finder.castView(view, R.id.itineraire_mdt_bus, "field 'mdtBus'");
    view = finder.findRequiredView(source, R.id.itineraire_mdt_velib, "field 'mdtVelib'");
    target.mdtVelib = finder.castView(view, R.id.itineraire_mdt_velib, "field 'mdtVelib'");
    // Both clear buttons get debounced listeners forwarding to onClearDepart and onClearArrivee.
    view = finder.findRequiredView(source, R.id.btnClearItineraireDepart, "field 'btnClearDepart' and method 'onClearDepart'");
    target.btnClearDepart = finder.castView(view, R.id.btnClearItineraireDepart, "field 'btnClearDepart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearDepart();
      }
    });
    view = finder.findRequiredView(source, R.id.btnClearItineraireArrivee, "field 'btnClearArrivee' and method 'onClearArrivee'");
    target.btnClearArrivee = finder.castView(view, R.id.btnClearItineraireArrivee, "field 'btnClearArrivee'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearArrivee();
      }
    });
    // The history and favourites views bound from here on are shown or hidden by the fragment
    // depending on whether it has entries to list.
    view = finder.findRequiredView(source, R.id.itineraire_historique_message, "field 'historiqueMessage'");
    target.historiqueMessage = finder.castView(view, R.id.itineraire_historique_message, "field 'historiqueMessage'");
    view = finder.findRequiredView(source, R.id.itineraire_historique_container, "field 'historiqueContainer'");
    target.historiqueContainer = finder.castView(view, R.id.itineraire_historique_container, "field 'historiqueContainer'");
    view = finder.findRequiredView(source, R.id.itineraire_historique_list, "field 'historiqueList'");
    target.historiqueList = finder.castView(view, R.id.itineraire_historique_list, "field 'historiqueList'");
    view = finder.findRequiredView(source, R.id.ll_search_depart, "field 'llSearchDepart'");
    target.llSearchDepart = finder.castView(view, R.id.ll_search_depart, "field 'llSearchDepart'");
    view = finder.findRequiredView(source, R.id.itineraire_around_me_loader, "field 'itineraireAroundMeLoader'");
    target.itineraireAroundMeLoader = finder.castView(view, R.id.itineraire_around_me_loader, "field 'itineraireAroundMeLoader'");
    view = finder.findRequiredView(source, R.id.itineraire_favoris_message, "field 'favorisMessage'");
    target.favorisMessage = finder.castView(view, R.id.itineraire_favoris_message, "field 'favorisMessage'");
    view = finder.findRequiredView(source, R.id.connectionErrorText, "field 'connectionErrorText'");
    target.connectionErrorText = finder.castView(view, R.id.connectionErrorText, "field 'connectionErrorText'");
  }

  /**
   * Clears the 25 fields bound above, in the same order. The click listeners set in bind are not
   * removed; only the fragment's references to the views are dropped.
   */
  @Override public void unbind(T target) {
    target.depart = null;
    target.rootView = null;
    target.arrivee = null;
    target.btnSwitch = null;
    target.btnAroundMe = null;
    target.btnPartirMaintenant = null;
    target.btnPartirPlusTard = null;
    target.recyclerViewFavoris = null;
    target.autoComplete = null;
    target.autoCompleteLoader = null;
    target.autoCompleteList = null;
    target.mdtTrainRer = null;
    target.mdtMetro = null;
    target.mdtTram = null;
    target.mdtBus = null;
    target.mdtVelib = null;
    target.btnClearDepart = null;
    target.btnClearArrivee = null;
    target.historiqueMessage = null;
    target.historiqueContainer = null;
    target.historiqueList = null;
    target.llSearchDepart = null;
    target.itineraireAroundMeLoader = null;
    target.favorisMessage = null;
    target.connectionErrorText = null;
  }
}
