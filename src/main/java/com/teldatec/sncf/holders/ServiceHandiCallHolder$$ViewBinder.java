/*
 * Binds a ServiceHandiCallHolder. A single required lookup of btn_call_assistance fills the
 * btnCall field and also gets a debounced click listener that calls onCallAssistance. unbind only
 * nulls btnCall.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ServiceHandiCallHolder$$ViewBinder<T extends com.teldatec.sncf.holders.ServiceHandiCallHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because one view serves both.
    view = finder.findRequiredView(source, R.id.btn_call_assistance, "field 'btnCall' and method 'onCallAssistance'");
    target.btnCall = finder.castView(view, R.id.btn_call_assistance, "field 'btnCall'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCallAssistance();
        }
      });
  }

  @Override public void unbind(T target) {
    target.btnCall = null;
  }
}
