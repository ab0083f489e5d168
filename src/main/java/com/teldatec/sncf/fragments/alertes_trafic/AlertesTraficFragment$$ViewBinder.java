/*
 * Binds the fragment's recycler view and progress bar from an inflated layout into its two
 * package-visible fields, and clears both fields on unbind. bind must run before the fragment uses
 * either field; findRequiredView fails when the id is absent, naming the field in its message.
 */
package com.teldatec.sncf.fragments.alertes_trafic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class AlertesTraficFragment$$ViewBinder<T extends AlertesTraficFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_alerte_trafic_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.fragment_alerte_trafic_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.alerte_trafic_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.alerte_trafic_progress_bar, "field 'progressBar'");
  }

  /**
   * Nulling both fields drops the fragment's references to views from a layout that is being
   * discarded.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.progressBar = null;
  }
}
