/*
 * Binds the FragmentTabHost of ResultServiceFragment to its tabHost field, and sets it back to
 * null on unbind.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ResultServiceFragment$$ViewBinder<T extends ResultServiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabHost, "field 'tabHost'");
    target.tabHost = finder.castView(view, R.id.tabHost, "field 'tabHost'");
  }

  @Override public void unbind(T target) {
    target.tabHost = null;
  }
}
