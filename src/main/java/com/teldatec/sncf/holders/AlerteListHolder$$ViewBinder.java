/*
 * Wires the six annotated views of an AlerteListHolder to children of the bound view and clears
 * them again. bind looks up each view by resource id and casts it to the field's type. unbind sets
 * the same six fields back to null, so bind must run before the holder reads any of them.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

// Generated code from Butter Knife. Do not modify!
public class AlerteListHolder$$ViewBinder<T extends AlerteListHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted field name appears
    // in that error message.
    view = finder.findRequiredView(source, R.id.check_gare, "field 'checkGare'");
    target.checkGare = finder.castView(view, R.id.check_gare, "field 'checkGare'");
    view = finder.findRequiredView(source, R.id.check_gare_container, "field 'container'");
    target.container = finder.castView(view, R.id.check_gare_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.nom_gare, "field 'nomGare'");
    target.nomGare = finder.castView(view, R.id.nom_gare, "field 'nomGare'");
    view = finder.findRequiredView(source, R.id.ascenceur_layout, "field 'ascenceurLayout'");
    target.ascenceurLayout = finder.castView(view, R.id.ascenceur_layout, "field 'ascenceurLayout'");
    view = finder.findRequiredView(source, R.id.pending_ascenseur, "field 'pendingAscenseur'");
    target.pendingAscenseur = finder.castView(view, R.id.pending_ascenseur, "field 'pendingAscenseur'");
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = finder.castView(view, R.id.separator, "field 'separator'");
  }

  /**
   * Drops every view reference, so the target no longer holds the layout after unbinding.
   */
  @Override public void unbind(T target) {
    target.checkGare = null;
    target.container = null;
    target.nomGare = null;
    target.ascenceurLayout = null;
    target.pendingAscenseur = null;
    target.separator = null;
  }
}
