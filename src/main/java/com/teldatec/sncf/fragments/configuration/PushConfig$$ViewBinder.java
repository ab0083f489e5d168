/*
 * Connects PushConfig's four opt-in switches to its fields. bind finds each SwitchCompat by id
 * with findRequiredView and casts it into the matching target field; findRequiredView fails when
 * an id is missing from the layout. No listeners are attached here, because PushConfig installs
 * them itself after binding. unbind sets all four fields back to null so the fragment stops
 * holding the views.
 */
package com.teldatec.sncf.fragments.configuration;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class PushConfig$$ViewBinder<T extends PushConfig> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument names the field in the failure message when the view is absent.
    view = finder.findRequiredView(source, R.id.switch_geoloc_trajet, "field 'switch_geoloc_trajet'");
    target.switch_geoloc_trajet = finder.castView(view, R.id.switch_geoloc_trajet, "field 'switch_geoloc_trajet'");
    view = finder.findRequiredView(source, R.id.switch_notif_partenaire, "field 'switch_notif_partenaire'");
    target.switch_notif_partenaire = finder.castView(view, R.id.switch_notif_partenaire, "field 'switch_notif_partenaire'");
    view = finder.findRequiredView(source, R.id.switch_notif_gare, "field 'switch_notif_gare'");
    target.switch_notif_gare = finder.castView(view, R.id.switch_notif_gare, "field 'switch_notif_gare'");
    view = finder.findRequiredView(source, R.id.switch_notif_jeu_concours, "field 'switch_notif_jeu_concours'");
    target.switch_notif_jeu_concours = finder.castView(view, R.id.switch_notif_jeu_concours, "field 'switch_notif_jeu_concours'");
  }

  @Override public void unbind(T target) {
    target.switch_geoloc_trajet = null;
    target.switch_notif_partenaire = null;
    target.switch_notif_gare = null;
    target.switch_notif_jeu_concours = null;
  }
}
