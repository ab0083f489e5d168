/*
 * Connects the route-sheet fragment to its layout. bind looks up the recycler and the progress bar
 * by id and stores them in the fragment's fields; unbind sets both back to null.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ItineraireResultDetailFragment$$ViewBinder<T extends ItineraireResultDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so a layout that lacks either id makes binding fail instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.itineraire_detail_feuille_de_route_recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.itineraire_detail_feuille_de_route_recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.itineraire_detail_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.itineraire_detail_progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.recycler = null;
    target.progressBar = null;
  }
}
