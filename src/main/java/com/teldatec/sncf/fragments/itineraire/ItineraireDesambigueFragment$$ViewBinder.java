/*
 * Binds the five views of the place disambiguation screen to the fragment's fields by id, casting
 * each to its declared type; no click handlers are attached here. unbind nulls the same five
 * fields, and the fragment calls it from onDestroyView.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ItineraireDesambigueFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.itineraire.ItineraireDesambigueFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.enter_text, "field 'enterText'");
    target.enterText = finder.castView(view, R.id.enter_text, "field 'enterText'");
    view = finder.findRequiredView(source, R.id.autoCompleteList, "field 'autoCompleteList'");
    target.autoCompleteList = finder.castView(view, R.id.autoCompleteList, "field 'autoCompleteList'");
    view = finder.findRequiredView(source, R.id.itineraire_desam_header_list, "field 'itineraireDesamHeaderList'");
    target.itineraireDesamHeaderList = finder.castView(view, R.id.itineraire_desam_header_list, "field 'itineraireDesamHeaderList'");
    view = finder.findRequiredView(source, R.id.autoCompleteLoader, "field 'autoCompleteLoader'");
    target.autoCompleteLoader = finder.castView(view, R.id.autoCompleteLoader, "field 'autoCompleteLoader'");
    // The error message field is bound to the id named itineraire_historique_message, so renaming
    // that id in the layout breaks this screen.
    view = finder.findRequiredView(source, R.id.itineraire_historique_message, "field 'errorMessage'");
    target.errorMessage = finder.castView(view, R.id.itineraire_historique_message, "field 'errorMessage'");
  }

  /**
   * After this runs, any access to these fields from a late callback finds null.
   */
  @Override public void unbind(T target) {
    target.enterText = null;
    target.autoCompleteList = null;
    target.itineraireDesamHeaderList = null;
    target.autoCompleteLoader = null;
    target.errorMessage = null;
  }
}
