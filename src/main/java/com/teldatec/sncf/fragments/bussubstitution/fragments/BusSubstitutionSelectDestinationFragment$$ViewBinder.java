/*
 * ButterKnife binder for the destination selector. It binds the title TextView and the spinner to
 * the target's fields by id, and each lookup fails if its view is missing. unbind nulls both
 * fields, so the fragment keeps no views afterwards.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class BusSubstitutionSelectDestinationFragment$$ViewBinder<T extends BusSubstitutionSelectDestinationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_title, "field 'title'");
    target.title = finder.castView(view, R.id.select_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.select_spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.select_spinner, "field 'spinner'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.spinner = null;
  }
}
