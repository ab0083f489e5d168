/*
 * Wires the lift-alert screen's views to its fields. bind finds the list and the empty-state text
 * by id and casts them into the target. It then puts a debounced click handler on the add button
 * that calls OnClickAddAlerte. unbind sets only the two view fields back to null; the click
 * listener stays on the button view itself.
 */
package com.teldatec.sncf.fragments.configuration;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class AlerteAscenceurFragment$$ViewBinder<T extends AlerteAscenceurFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the inflated layout, and the string argument
   * names the field or method in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alerte_list, "field 'alertList'");
    target.alertList = finder.castView(view, R.id.alerte_list, "field 'alertList'");
    view = finder.findRequiredView(source, R.id.txt_no_ascenseur, "field 'txtNoAscenseur'");
    target.txtNoAscenseur = finder.castView(view, R.id.txt_no_ascenseur, "field 'txtNoAscenseur'");
    view = finder.findRequiredView(source, R.id.add_alerte_btn, "method 'OnClickAddAlerte'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickAddAlerte();
      }
    });
  }

  @Override public void unbind(T target) {
    target.alertList = null;
    target.txtNoAscenseur = null;
  }
}
