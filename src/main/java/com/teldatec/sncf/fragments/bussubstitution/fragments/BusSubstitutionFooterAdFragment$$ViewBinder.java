/*
 * Looks up the footer link by its id and stores it in the footer fragment's field when binding,
 * failing with the field name if it is absent, and clears that field on unbind.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class BusSubstitutionFooterAdFragment$$ViewBinder<T extends BusSubstitutionFooterAdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.footer_link, "field 'footerLink'");
    target.footerLink = finder.castView(view, R.id.footer_link, "field 'footerLink'");
  }

  @Override public void unbind(T target) {
    target.footerLink = null;
  }
}
