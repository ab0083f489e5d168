/*
 * Connects an AlertesTraficSubscribeDetail to its inflated layout. bind looks up each required
 * view by id and casts it into the matching field. It then attaches a check listener to each of
 * the seven weekday boxes and a debounced click to the save button, and gathers the weekday boxes
 * into weekCheckBoxes in Monday to Sunday order. unbind clears the view fields so the fragment
 * keeps no views once its layout is gone, while the listeners stay on the views. bind has to run
 * on the fragment's layout before any of these fields is read, which onCreateView does through
 * ButterKnife.bind.
 */
package com.teldatec.sncf.fragments.alertes_trafic;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * T is bounded to the detail fragment so that the field writes and callback calls type-check
 * against it and its subclasses.
 */
public class AlertesTraficSubscribeDetail$$ViewBinder<T extends AlertesTraficSubscribeDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_title, "field 'title'");
    // castView converts the found view to the field's type and reports the same description if the
    // types do not match.
    target.title = finder.castView(view, R.id.fragment_alert_subscribe_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_text_subsribe_optin, "field 'subsribeOptin'");
    target.subsribeOptin = finder.castView(view, R.id.fragment_alert_subscribe_text_subsribe_optin, "field 'subsribeOptin'");
    view = finder.findRequiredView(source, R.id.plage1, "field 'plage1'");
    target.plage1 = finder.castView(view, R.id.plage1, "field 'plage1'");
    view = finder.findRequiredView(source, R.id.plage2, "field 'plage2'");
    target.plage2 = finder.castView(view, R.id.plage2, "field 'plage2'");
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_switch, "field 'mSwitch'");
    target.mSwitch = finder.castView(view, R.id.fragment_alert_subscribe_switch, "field 'mSwitch'");
    // Each weekday box forwards the button and its new state, and onCheckChanged works out the day
    // from the button's position in weekCheckBoxes, not from the id.
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_monday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_tuesday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_wednesday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    // Friday is wired before Thursday, which has no effect because the day is chosen by list index
    // and not by the order listeners are attached.
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_friday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_thursday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_saturday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_sunday, "method 'onCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.subscribe_save, "method 'onClickSave'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap runs onClickSave only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    // The same views are looked up again for the list, and the order fixes each index: 0 is Monday
    // and 6 is Sunday, which both onCheckChanged and restoreWeekDays depend on.
    target.weekCheckBoxes = ButterKnife.Finder.listOf(
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_monday, "field 'weekCheckBoxes'"), 
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_tuesday, "field 'weekCheckBoxes'"), 
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_wednesday, "field 'weekCheckBoxes'"), 
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_thursday, "field 'weekCheckBoxes'"), 
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_friday, "field 'weekCheckBoxes'"), 
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_saturday, "field 'weekCheckBoxes'"), 
        finder.<CheckBox>findRequiredView(source, R.id.fragment_alert_subscribe_checkbox_sunday, "field 'weekCheckBoxes'"));
  }

  /**
   * Only fields are cleared, so a later call to onCheckChanged or onClickSave on these views would
   * still reach the target.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.subsribeOptin = null;
    target.plage1 = null;
    target.plage2 = null;
    target.mSwitch = null;
    target.weekCheckBoxes = null;
  }
}
