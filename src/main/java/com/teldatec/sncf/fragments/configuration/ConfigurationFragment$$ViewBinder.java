/*
 * Connects ConfigurationFragment's layout to its code. bind finds the header TextView by id,
 * stores it in textHeader, then attaches click listeners to three buttons, each calling one of the
 * target's navigation methods. findRequiredView fails when an id is missing, so the layout must
 * contain all four views. unbind sets only textHeader back to null.
 */
package com.teldatec.sncf.fragments.configuration;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ConfigurationFragment$$ViewBinder<T extends ConfigurationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_header, "field 'textHeader'");
    target.textHeader = finder.castView(view, R.id.text_header, "field 'textHeader'");
    view = finder.findRequiredView(source, R.id.alerte_ascenceur_btn, "method 'onClickAlerteAscenceur'");
    // DebouncingOnClickListener ignores further clicks that arrive before the current one has been
    // handled, so a quick double tap does not push the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAlerteAscenceur();
      }
    });
    view = finder.findRequiredView(source, R.id.abonnement_alertes, "method 'onClickAbonnementAlertes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAbonnementAlertes();
      }
    });
    view = finder.findRequiredView(source, R.id.push_notif_btn, "method 'onClickPushNotifButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPushNotifButton();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textHeader = null;
  }
}
