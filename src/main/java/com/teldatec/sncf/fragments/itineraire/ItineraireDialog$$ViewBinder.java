/*
 * Binds the title, icon and message views of the itinerary dialog by id, and attaches a debounced
 * click listener on the close button that calls onClose. The close button is not kept in a field,
 * so unbind clears only the three view fields.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ItineraireDialog$$ViewBinder<T extends com.teldatec.sncf.fragments.itineraire.ItineraireDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'tvDialogTitle'");
    target.tvDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'tvDialogTitle'");
    view = finder.findRequiredView(source, R.id.iv_dialog, "field 'ivDialog'");
    target.ivDialog = finder.castView(view, R.id.iv_dialog, "field 'ivDialog'");
    view = finder.findRequiredView(source, R.id.tv_dialog_message, "field 'tvDialogMessage'");
    target.tvDialogMessage = finder.castView(view, R.id.tv_dialog_message, "field 'tvDialogMessage'");
    // Bound only for its click method, so no field receives this view.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvDialogTitle = null;
    target.ivDialog = null;
    target.tvDialogMessage = null;
  }
}
