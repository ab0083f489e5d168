/*
 * Wires the five annotated views of an AroundMeBusHolder (imgLineBus, txtOrigine, txtDestination,
 * txtDestinationHoraire and txtHoraire) to children of the bound view. Each view is required and
 * cast to its field type, and unbind nulls all five.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

// Generated code from Butter Knife. Do not modify!
public class AroundMeBusHolder$$ViewBinder<T extends AroundMeBusHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views are looked up in this order rather than field order. The first missing id throws,
    // naming its field.
    view = finder.findRequiredView(source, R.id.imgLineBus, "field 'imgLineBus'");
    target.imgLineBus = finder.castView(view, R.id.imgLineBus, "field 'imgLineBus'");
    view = finder.findRequiredView(source, R.id.txtOrigine, "field 'txtOrigine'");
    target.txtOrigine = finder.castView(view, R.id.txtOrigine, "field 'txtOrigine'");
    view = finder.findRequiredView(source, R.id.txtDestination, "field 'txtDestination'");
    target.txtDestination = finder.castView(view, R.id.txtDestination, "field 'txtDestination'");
    view = finder.findRequiredView(source, R.id.txtDestinationHoraire, "field 'txtDestinationHoraire'");
    target.txtDestinationHoraire = finder.castView(view, R.id.txtDestinationHoraire, "field 'txtDestinationHoraire'");
    view = finder.findRequiredView(source, R.id.txtHoraire, "field 'txtHoraire'");
    target.txtHoraire = finder.castView(view, R.id.txtHoraire, "field 'txtHoraire'");
  }

  /**
   * Releases the five view references.
   */
  @Override public void unbind(T target) {
    target.imgLineBus = null;
    target.txtOrigine = null;
    target.txtDestination = null;
    target.txtDestinationHoraire = null;
    target.txtHoraire = null;
  }
}
