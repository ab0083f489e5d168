/*
 * Connects a BusHoraireAdapter.ViewHolder to its row layout through ButterKnife. bind looks up
 * each of seven required child views by resource id in the source view and casts it into the
 * holder field of the matching type. unbind clears the same seven fields. The quoted field name
 * passed with each lookup identifies the field when a view is missing or has the wrong type.
 */
package com.teldatec.sncf.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class BusHoraireAdapter$ViewHolder$$ViewBinder<T extends BusHoraireAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The one local view is reused for each find-then-cast pair, and each pair depends only on its
   * own id, so the pairs can run in any order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ligneNum, "field 'ligneNum'");
    target.ligneNum = finder.castView(view, R.id.ligneNum, "field 'ligneNum'");
    view = finder.findRequiredView(source, R.id.text_ligne_num, "field 'txtLigneNum'");
    target.txtLigneNum = finder.castView(view, R.id.text_ligne_num, "field 'txtLigneNum'");
    view = finder.findRequiredView(source, R.id.depart_bus, "field 'departBus'");
    target.departBus = finder.castView(view, R.id.depart_bus, "field 'departBus'");
    view = finder.findRequiredView(source, R.id.destination_bus, "field 'destinationBus'");
    target.destinationBus = finder.castView(view, R.id.destination_bus, "field 'destinationBus'");
    view = finder.findRequiredView(source, R.id.destination_bus_2, "field 'destinationBus2'");
    target.destinationBus2 = finder.castView(view, R.id.destination_bus_2, "field 'destinationBus2'");
    view = finder.findRequiredView(source, R.id.heure_depart_bus, "field 'heureDepartBus'");
    target.heureDepartBus = finder.castView(view, R.id.heure_depart_bus, "field 'heureDepartBus'");
    view = finder.findRequiredView(source, R.id.progress_bus_horaires_request, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bus_horaires_request, "field 'progressBar'");
  }

  /**
   * Sets every field assigned in bind back to null so the holder stops referencing the row's
   * views. It has to cover the same fields as bind.
   */
  @Override public void unbind(T target) {
    target.ligneNum = null;
    target.txtLigneNum = null;
    target.departBus = null;
    target.destinationBus = null;
    target.destinationBus2 = null;
    target.heureDepartBus = null;
    target.progressBar = null;
  }
}
