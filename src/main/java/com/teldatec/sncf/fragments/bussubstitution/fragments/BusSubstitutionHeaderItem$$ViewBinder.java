/*
 * ButterKnife binder that sets the header item's message field from the header_title view and
 * clears it on unbind.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class BusSubstitutionHeaderItem$$ViewBinder<T extends BusSubstitutionHeaderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the field description if header_title is absent from the layout.
    view = finder.findRequiredView(source, R.id.header_title, "field 'message'");
    target.message = finder.castView(view, R.id.header_title, "field 'message'");
  }

  @Override public void unbind(T target) {
    target.message = null;
  }
}
