/*
 * Connects a CalendarHolder's package-visible view fields to the views of an inflated row, and
 * releases them again. bind looks up each of the thirteen view ids in the source through the
 * ButterKnife finder, casts the view and stores it in the matching field. unbind sets the same
 * thirteen fields back to null. The holder's constructor triggers bind through ButterKnife.bind,
 * so every field is set before any other holder method runs.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class CalendarHolder$$ViewBinder<T extends CalendarHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls reuses the one local view variable. findRequiredView fails with the quoted
   * field description when the id is absent from the source, so a row layout missing any of these
   * ids makes binding throw instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_date_txt, "field 'calendarDateTxt'");
    // castView converts the view to the field's declared type, here TextView, with the target type
    // inferred from the assignment. The description string only feeds the error message.
    target.calendarDateTxt = finder.castView(view, R.id.calendar_date_txt, "field 'calendarDateTxt'");
    view = finder.findRequiredView(source, R.id.item_travaux_calendar_root, "field 'calendarContent'");
    target.calendarContent = finder.castView(view, R.id.item_travaux_calendar_root, "field 'calendarContent'");
    view = finder.findRequiredView(source, R.id.calendar_day_content, "field 'calendarDayContent'");
    target.calendarDayContent = finder.castView(view, R.id.calendar_day_content, "field 'calendarDayContent'");
    view = finder.findRequiredView(source, R.id.calendar_night_content, "field 'calendarNightContent'");
    target.calendarNightContent = finder.castView(view, R.id.calendar_night_content, "field 'calendarNightContent'");
    view = finder.findRequiredView(source, R.id.calendar_travaux_day_layout, "field 'travauxDayLayout'");
    target.travauxDayLayout = finder.castView(view, R.id.calendar_travaux_day_layout, "field 'travauxDayLayout'");
    view = finder.findRequiredView(source, R.id.calendar_travaux_day_img, "field 'travauxDayImg'");
    target.travauxDayImg = finder.castView(view, R.id.calendar_travaux_day_img, "field 'travauxDayImg'");
    view = finder.findRequiredView(source, R.id.calendar_alerte_day_layout, "field 'alerteDayLayout'");
    target.alerteDayLayout = finder.castView(view, R.id.calendar_alerte_day_layout, "field 'alerteDayLayout'");
    view = finder.findRequiredView(source, R.id.calendar_alerte_day_img, "field 'alerteDayImg'");
    target.alerteDayImg = finder.castView(view, R.id.calendar_alerte_day_img, "field 'alerteDayImg'");
    view = finder.findRequiredView(source, R.id.calendar_travaux_night_layout, "field 'travauxNightLayout'");
    target.travauxNightLayout = finder.castView(view, R.id.calendar_travaux_night_layout, "field 'travauxNightLayout'");
    view = finder.findRequiredView(source, R.id.calendar_travaux_night_img, "field 'travauxNightImg'");
    target.travauxNightImg = finder.castView(view, R.id.calendar_travaux_night_img, "field 'travauxNightImg'");
    view = finder.findRequiredView(source, R.id.calendar_alerte_night_layout, "field 'alerteNightLayout'");
    target.alerteNightLayout = finder.castView(view, R.id.calendar_alerte_night_layout, "field 'alerteNightLayout'");
    view = finder.findRequiredView(source, R.id.calendar_alerte_night_img, "field 'alerteNightImg'");
    target.alerteNightImg = finder.castView(view, R.id.calendar_alerte_night_img, "field 'alerteNightImg'");
    view = finder.findRequiredView(source, R.id.actual_day, "field 'actualDay'");
    target.actualDay = finder.castView(view, R.id.actual_day, "field 'actualDay'");
  }

  /**
   * Clears exactly the fields that bind filled, in the same order, so the views can be released.
   * Holder methods that touch these fields would throw after this.
   */
  @Override public void unbind(T target) {
    target.calendarDateTxt = null;
    target.calendarContent = null;
    target.calendarDayContent = null;
    target.calendarNightContent = null;
    target.travauxDayLayout = null;
    target.travauxDayImg = null;
    target.alerteDayLayout = null;
    target.alerteDayImg = null;
    target.travauxNightLayout = null;
    target.travauxNightImg = null;
    target.alerteNightLayout = null;
    target.alerteNightImg = null;
    target.actualDay = null;
  }
}
