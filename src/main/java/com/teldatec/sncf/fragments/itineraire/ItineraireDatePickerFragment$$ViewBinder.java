/*
 * Connects the itinerary date picker fragment to its inflated layout. Each required view is looked
 * up by id, cast to the field's declared type and stored on the target. The date, time and
 * validate buttons also get click listeners that call back into the fragment. bind must run before
 * any of these fields or handlers are used, and unbind nulls all eight fields it set.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ItineraireDatePickerFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.itineraire.ItineraireDatePickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is not in the layout, and the description
    // string names the field in that error, so a layout without this view fails at bind time
    // rather than later.
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.itineraire_date_picker_radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_depart_btn, "field 'btnDepart'");
    target.btnDepart = finder.castView(view, R.id.itineraire_date_picker_depart_btn, "field 'btnDepart'");
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_arrivee_btn, "field 'btnArrivee'");
    target.btnArrivee = finder.castView(view, R.id.itineraire_date_picker_arrivee_btn, "field 'btnArrivee'");
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_date_btn, "field 'btnDate' and method 'onClickDateBtn'");
    target.btnDate = finder.castView(view, R.id.itineraire_date_picker_date_btn, "field 'btnDate'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous one
    // has been handled, so a quick double tap does not open two date dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDateBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_date_text, "field 'textDate'");
    target.textDate = finder.castView(view, R.id.itineraire_date_picker_date_text, "field 'textDate'");
    // The description names the handler exactly as declared in the fragment, capital O included;
    // this listener opens the time dialog.
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_heure_btn, "field 'btnHeure' and method 'OnClickHeureBtn'");
    target.btnHeure = finder.castView(view, R.id.itineraire_date_picker_heure_btn, "field 'btnHeure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickHeureBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_heure_text, "field 'textHeure'");
    target.textHeure = finder.castView(view, R.id.itineraire_date_picker_heure_text, "field 'textHeure'");
    // The validate button builds the date-time string and pushes the result screen, so debouncing
    // here keeps a double tap from pushing it twice.
    view = finder.findRequiredView(source, R.id.itineraire_date_picker_valider_btn, "field 'btnValider' and method 'onClickValider'");
    target.btnValider = finder.castView(view, R.id.itineraire_date_picker_valider_btn, "field 'btnValider'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickValider();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.btnDepart = null;
    target.btnArrivee = null;
    target.btnDate = null;
    target.textDate = null;
    target.btnHeure = null;
    target.textHeure = null;
    target.btnValider = null;
  }
}
