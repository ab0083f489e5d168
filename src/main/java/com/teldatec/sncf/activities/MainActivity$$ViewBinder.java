/*
 * Finds the drawer layout and toolbar layout views by id in the given source and assigns them to
 * the two MainActivity fields; unbind sets both fields back to null. findRequiredView fails when a
 * view is missing, so both ids must exist in the bound layout.
 */
package com.teldatec.sncf.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
    target.toolbarLayout = finder.castView(view, R.id.toolbarLayout, "field 'toolbarLayout'");
  }

  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.toolbarLayout = null;
  }
}
