/*
 * Fills and clears the annotated view fields of a train row holder. bind looks up each required
 * view by id in the source, casts it to the field's type and stores it on the target; unbind sets
 * the same fields back to null. Each lookup carries a field description that ButterKnife puts into
 * the error it raises when a required view is absent.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class TrainHolder$$ViewBinder<T extends com.teldatec.sncf.holders.TrainHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvHoraire, "field 'tvHoraire'");
    target.tvHoraire = finder.castView(view, R.id.tvHoraire, "field 'tvHoraire'");
    view = finder.findRequiredView(source, R.id.tvTrain, "field 'tvTrain'");
    target.tvTrain = finder.castView(view, R.id.tvTrain, "field 'tvTrain'");
    view = finder.findRequiredView(source, R.id.tvDestination, "field 'tvDestination'");
    target.tvDestination = finder.castView(view, R.id.tvDestination, "field 'tvDestination'");
    view = finder.findRequiredView(source, R.id.tvVoie, "field 'tvVoie'");
    target.tvVoie = finder.castView(view, R.id.tvVoie, "field 'tvVoie'");
    // The content_line view goes into the field named layout, so here the id and the field name
    // differ.
    view = finder.findRequiredView(source, R.id.content_line, "field 'layout'");
    target.layout = finder.castView(view, R.id.content_line, "field 'layout'");
  }

  /**
   * Clears every field that bind set, so the holder no longer references those views.
   */
  @Override public void unbind(T target) {
    target.tvHoraire = null;
    target.tvTrain = null;
    target.tvDestination = null;
    target.tvVoie = null;
    target.layout = null;
  }
}
