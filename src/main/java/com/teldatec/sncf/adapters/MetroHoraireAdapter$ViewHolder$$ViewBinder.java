/*
 * Binds a MetroHoraireAdapter.ViewHolder through ButterKnife. bind finds the line image, line text
 * and direction text views by id in the source and casts them into the holder's three fields.
 * unbind sets those three fields back to null.
 */
package com.teldatec.sncf.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class MetroHoraireAdapter$ViewHolder$$ViewBinder<T extends MetroHoraireAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ligneNum, "field 'ligneNum'");
    target.ligneNum = finder.castView(view, R.id.ligneNum, "field 'ligneNum'");
    view = finder.findRequiredView(source, R.id.text_ligne_num, "field 'txtLigneNum'");
    target.txtLigneNum = finder.castView(view, R.id.text_ligne_num, "field 'txtLigneNum'");
    view = finder.findRequiredView(source, R.id.depart_bus, "field 'departBus'");
    target.departBus = finder.castView(view, R.id.depart_bus, "field 'departBus'");
  }

  @Override public void unbind(T target) {
    target.ligneNum = null;
    target.txtLigneNum = null;
    target.departBus = null;
  }
}
