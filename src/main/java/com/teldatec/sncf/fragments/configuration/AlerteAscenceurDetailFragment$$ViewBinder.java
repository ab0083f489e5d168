/*
 * Wires the fragment's annotated view fields and its close-button handler to an inflated layout,
 * and later clears those fields. bind looks up each required view by id in source and casts it to
 * the field's type. If a view is missing, it fails with the quoted field or method name. unbind
 * nulls the same fields that bind set.
 */
package com.teldatec.sncf.fragments.configuration;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class AlerteAscenceurDetailFragment$$ViewBinder<T extends AlerteAscenceurDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_alerte_ascenceur_detail, "field 'headerAlerteAscenceurDetail'");
    target.headerAlerteAscenceurDetail = finder.castView(view, R.id.header_alerte_ascenceur_detail, "field 'headerAlerteAscenceurDetail'");
    view = finder.findRequiredView(source, R.id.gare_info, "field 'gareInfo'");
    target.gareInfo = finder.castView(view, R.id.gare_info, "field 'gareInfo'");
    view = finder.findRequiredView(source, R.id.date_info, "field 'dateInfo'");
    target.dateInfo = finder.castView(view, R.id.date_info, "field 'dateInfo'");
    view = finder.findRequiredView(source, R.id.alerte_ascenceur_header, "field 'alerteAscenceurHeader'");
    target.alerteAscenceurHeader = finder.castView(view, R.id.alerte_ascenceur_header, "field 'alerteAscenceurHeader'");
    view = finder.findRequiredView(source, R.id.recycler_view_alerte_ascenceur, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view_alerte_ascenceur, "field 'recyclerView'");
    // The close button is looked up but not stored in a field. Its listener is debouncing, so taps
    // in quick succession do not each trigger onClosBtnClick.
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onClosBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClosBtnClick();
      }
    });
  }

  /**
   * Releases the five view references, so the fragment no longer holds the old view tree once its
   * view is gone.
   */
  @Override public void unbind(T target) {
    target.headerAlerteAscenceurDetail = null;
    target.gareInfo = null;
    target.dateInfo = null;
    target.alerteAscenceurHeader = null;
    target.recyclerView = null;
  }
}
