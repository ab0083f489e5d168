/*
 * Binds an ItineraireHistoriqueVH through ButterKnife. bind casts the two required text views into
 * the depart and arrivee fields. It also attaches a click listener on the row layout that calls
 * onClickItemHistorique. unbind clears only the two fields; the listener set on the layout view
 * stays attached.
 */
package com.teldatec.sncf.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ItineraireHistoriqueAdapter$ItineraireHistoriqueVH$$ViewBinder<T extends ItineraireHistoriqueAdapter.ItineraireHistoriqueVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_itineraire_historique_depart, "field 'depart'");
    target.depart = finder.castView(view, R.id.item_itineraire_historique_depart, "field 'depart'");
    view = finder.findRequiredView(source, R.id.item_itineraire_historique_arrivee, "field 'arrivee'");
    target.arrivee = finder.castView(view, R.id.item_itineraire_historique_arrivee, "field 'arrivee'");
    view = finder.findRequiredView(source, R.id.item_itineraire_historique_layout, "method 'onClickItemHistorique'");
    // The debouncing listener filters out repeated clicks delivered together before it calls
    // onClickItemHistorique.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickItemHistorique();
      }
    });
  }

  @Override public void unbind(T target) {
    target.depart = null;
    target.arrivee = null;
  }
}
