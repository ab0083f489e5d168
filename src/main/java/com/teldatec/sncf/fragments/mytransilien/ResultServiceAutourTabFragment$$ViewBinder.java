/*
 * Connects the map frame, the results list and the count label of ResultServiceAutourTabFragment
 * to its fields. bind finds each required view by id and casts it, failing if one is absent, and
 * unbind sets all three fields back to null.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ResultServiceAutourTabFragment$$ViewBinder<T extends ResultServiceAutourTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.listEnseigne, "field 'listEnseigne'");
    target.listEnseigne = finder.castView(view, R.id.listEnseigne, "field 'listEnseigne'");
    view = finder.findRequiredView(source, R.id.txtNbResult, "field 'txtNbResult'");
    target.txtNbResult = finder.castView(view, R.id.txtNbResult, "field 'txtNbResult'");
  }

  @Override public void unbind(T target) {
    target.map = null;
    target.listEnseigne = null;
    target.txtNbResult = null;
  }
}
