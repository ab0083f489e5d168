/*
 * Wires the carbon explanation fragment to its inflated layout. bind looks up the title view and
 * the text view by id, casts them into the fragment's fields, and makes a click on the close
 * button call onOpenApp. unbind clears the two view fields.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ItineraireResultDetailCarboneExplicationFragment$$ViewBinder<T extends ItineraireResultDetailCarboneExplicationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.actu_title, "field 'tutoTitle'");
    target.tutoTitle = finder.castView(view, R.id.actu_title, "field 'tutoTitle'");
    view = finder.findRequiredView(source, R.id.itineraire_detail_carbone_text, "field 'carboneText'");
    target.carboneText = finder.castView(view, R.id.itineraire_detail_carbone_text, "field 'carboneText'");
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onOpenApp'");
    // DebouncingOnClickListener drops clicks that arrive too close together, so rapid taps on the
    // close button run onOpenApp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenApp();
      }
    });
  }

  /**
   * Only the two fields are nulled; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.tutoTitle = null;
    target.carboneText = null;
  }
}
