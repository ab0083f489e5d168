/*
 * Connects the results list and the count label of ResultServiceFavTabFragment to its fields. bind
 * finds each required view by id in the source and casts it into the target field, and unbind sets
 * both fields back to null.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ResultServiceFavTabFragment$$ViewBinder<T extends ResultServiceFavTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listEnseigne, "field 'listEnseigne'");
    target.listEnseigne = finder.castView(view, R.id.listEnseigne, "field 'listEnseigne'");
    view = finder.findRequiredView(source, R.id.txtNbResult, "field 'txtNbResult'");
    target.txtNbResult = finder.castView(view, R.id.txtNbResult, "field 'txtNbResult'");
  }

  @Override public void unbind(T target) {
    target.listEnseigne = null;
    target.txtNbResult = null;
  }
}
