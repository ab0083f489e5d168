/*
 * Fills the header fragment's container, pager and page-indicator fields from their ids in source,
 * casting each view to its field's type and failing with the field name when one is missing;
 * unbind sets all three fields back to null.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class BusSubstitutionHeaderAlertsFragment$$ViewBinder<T extends BusSubstitutionHeaderAlertsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
    target.headerContainer = finder.castView(view, R.id.header_container, "field 'headerContainer'");
    view = finder.findRequiredView(source, R.id.header_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.header_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.header_page_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.header_page_indicator, "field 'indicator'");
  }

  /**
   * Only the fields are cleared; the views keep any adapter already set on them.
   */
  @Override public void unbind(T target) {
    target.headerContainer = null;
    target.pager = null;
    target.indicator = null;
  }
}
