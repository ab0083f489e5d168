/*
 * Binds SplashActivity's view fields to views found by id, and clears them again. bind looks up
 * each required view in source through the ButterKnife finder and casts it to the field's type.
 * unbind drops the same eight references. bind has to run before SplashActivity touches any of
 * these fields.
 */
package com.teldatec.sncf.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class SplashActivity$$ViewBinder<T extends com.teldatec.sncf.activities.SplashActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is looked up and then cast to the field's type, in field order. The quoted field
   * text names the field in ButterKnife's error if a required id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_splash, "field 'img'");
    target.img = finder.castView(view, R.id.img_splash, "field 'img'");
    view = finder.findRequiredView(source, R.id.layoutInterstitiel, "field 'layoutInterstitiel'");
    target.layoutInterstitiel = finder.castView(view, R.id.layoutInterstitiel, "field 'layoutInterstitiel'");
    view = finder.findRequiredView(source, R.id.layoutTextInterstitiel, "field 'layoutTextInterstitiel'");
    target.layoutTextInterstitiel = finder.castView(view, R.id.layoutTextInterstitiel, "field 'layoutTextInterstitiel'");
    view = finder.findRequiredView(source, R.id.interstitielImage, "field 'interstitielImage'");
    target.interstitielImage = finder.castView(view, R.id.interstitielImage, "field 'interstitielImage'");
    view = finder.findRequiredView(source, R.id.titreInterstitiel, "field 'titreInterstitiel'");
    target.titreInterstitiel = finder.castView(view, R.id.titreInterstitiel, "field 'titreInterstitiel'");
    view = finder.findRequiredView(source, R.id.contentInterstitiel, "field 'contentInterstitiel'");
    target.contentInterstitiel = finder.castView(view, R.id.contentInterstitiel, "field 'contentInterstitiel'");
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    view = finder.findRequiredView(source, R.id.nbVersion, "field 'nbVersion'");
    target.nbVersion = finder.castView(view, R.id.nbVersion, "field 'nbVersion'");
  }

  /**
   * Sets every field that bind filled back to null, so the target no longer holds views from its
   * old layout.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.layoutInterstitiel = null;
    target.layoutTextInterstitiel = null;
    target.interstitielImage = null;
    target.titreInterstitiel = null;
    target.contentInterstitiel = null;
    target.btnClose = null;
    target.nbVersion = null;
  }
}
