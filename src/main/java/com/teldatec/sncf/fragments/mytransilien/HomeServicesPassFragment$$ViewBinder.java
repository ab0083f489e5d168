/*
 * Looks up the fragment's two views in the inflated layout, casts them to the field types and
 * stores them on the fragment. unbind clears both fields so the fragment no longer references
 * those views.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class HomeServicesPassFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.mytransilien.HomeServicesPassFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, so a layout lacking either view
    // fails during binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.txtStationName, "field 'txtStationName'");
    target.txtStationName = finder.castView(view, R.id.txtStationName, "field 'txtStationName'");
    view = finder.findRequiredView(source, R.id.listEnseigne, "field 'listEnseigne'");
    target.listEnseigne = finder.castView(view, R.id.listEnseigne, "field 'listEnseigne'");
  }

  @Override public void unbind(T target) {
    target.txtStationName = null;
    target.listEnseigne = null;
  }
}
