/*
 * Connects a WebViewFrag's webView and loader fields to the views with matching ids in a layout,
 * and clears them again on unbind.
 */
package com.teldatec.sncf.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

/**
 * A class file that would be generated from the annotation.
 */
public class WebViewFrag$$ViewBinder<T extends com.teldatec.sncf.fragments.WebViewFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the field's name if the id is absent, and castView gives the
   * field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    target.loader = finder.castView(view, R.id.loader, "field 'loader'");
  }

  /**
   * Leaves both fields pointing at no view.
   */
  @Override public void unbind(final T target) {
    target.webView = null;
    target.loader = null;
  }
}
