/*
 * Connects the add-journey layout to an AddFavJourneyFragment. bind looks up each required view in
 * source by id and casts it into the matching target field. It also attaches debounced click
 * listeners that forward to the fragment's clear and search handlers, and unbind nulls the same
 * four fields. The description strings passed to the finder name the field or method that needs
 * each view.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class AddFavJourneyFragment$$ViewBinder<T extends AddFavJourneyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchViewO, "field 'searchViewO'");
    target.searchViewO = finder.castView(view, R.id.searchViewO, "field 'searchViewO'");
    // One lookup serves both the field assignment and the click listener, so the same view
    // reference is reused for setOnClickListener below.
    view = finder.findRequiredView(source, R.id.btnclearsearchO, "field 'btnClearSearchO' and method 'onClearSearchO'");
    target.btnClearSearchO = finder.castView(view, R.id.btnclearsearchO, "field 'btnClearSearchO'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClearSearchO();
      }
    });
    view = finder.findRequiredView(source, R.id.searchViewD, "field 'searchViewD'");
    target.searchViewD = finder.castView(view, R.id.searchViewD, "field 'searchViewD'");
    view = finder.findRequiredView(source, R.id.btnclearsearchD, "field 'btnClearSearchD' and method 'onClearSearchD'");
    target.btnClearSearchD = finder.castView(view, R.id.btnclearsearchD, "field 'btnClearSearchD'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClearSearchD();
      }
    });
    // The search button is only wired to onBtnSearch and is never stored on the target, which is
    // why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnSearch, "method 'onBtnSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBtnSearch();
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchViewO = null;
    target.btnClearSearchO = null;
    target.searchViewD = null;
    target.btnClearSearchD = null;
  }
}
