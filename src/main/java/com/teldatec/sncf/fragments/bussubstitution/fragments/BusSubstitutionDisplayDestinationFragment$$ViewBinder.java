/*
 * Connects BusSubstitutionDisplayDestinationFragment to its layout. bind looks up each view by id
 * in source, casts it to the field's type, stores it in the target's field and attaches the two
 * click handlers. unbind clears the same eight fields. The quoted description strings only feed
 * the error message when a view is missing or has the wrong type.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class BusSubstitutionDisplayDestinationFragment$$ViewBinder<T extends BusSubstitutionDisplayDestinationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent from source,
    // so every id used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.destinations_title, "field 'title'");
    target.title = finder.castView(view, R.id.destinations_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.destinations_list, "field 'destinationsList'");
    target.destinationsList = finder.castView(view, R.id.destinations_list, "field 'destinationsList'");
    view = finder.findRequiredView(source, R.id.bus_substi_reload_btn, "field 'reloadButton' and method 'onClickReload'");
    target.reloadButton = finder.castView(view, R.id.bus_substi_reload_btn, "field 'reloadButton'");
    // The debouncing listener ignores further clicks until a reset posted to the view has run, so
    // one double tap cannot start onClickReload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickReload();
      }
    });
    view = finder.findRequiredView(source, R.id.bus_substi_reload_loader, "field 'loader'");
    target.loader = finder.castView(view, R.id.bus_substi_reload_loader, "field 'loader'");
    view = finder.findRequiredView(source, R.id.bus_substi_update_date_text, "field 'miseAJour'");
    target.miseAJour = finder.castView(view, R.id.bus_substi_update_date_text, "field 'miseAJour'");
    view = finder.findRequiredView(source, R.id.destinations_localisation_picto, "field 'geolocButton'");
    target.geolocButton = finder.castView(view, R.id.destinations_localisation_picto, "field 'geolocButton'");
    view = finder.findRequiredView(source, R.id.destinations_localisation_container, "field 'geolocContainer' and method 'onClickGeolocButton'");
    target.geolocContainer = finder.castView(view, R.id.destinations_localisation_container, "field 'geolocContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickGeolocButton();
      }
    });
    view = finder.findRequiredView(source, R.id.title_suivi, "field 'suiviTitle'");
    target.suiviTitle = finder.castView(view, R.id.title_suivi, "field 'suiviTitle'");
  }

  /**
   * Clears the view references so the fragment holds no views after its layout is gone; the click
   * listeners stay set on the views themselves.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.destinationsList = null;
    target.reloadButton = null;
    target.loader = null;
    target.miseAJour = null;
    target.geolocButton = null;
    target.geolocContainer = null;
    target.suiviTitle = null;
  }
}
