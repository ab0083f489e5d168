/*
 * Connects the add-station screen's layout to its fragment: bind finds each view by id in source,
 * stores the search field and clear button on the target, and attaches debouncing click listeners
 * that call the target's clear, around-me and search methods. unbind nulls the two stored view
 * fields so the fragment keeps no views once its view is gone.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class AddFavStationFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.mytrips.AddFavStationFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws with the quoted description when the id is missing, so every listed
    // view must be present in the inflated layout.
    view = finder.findRequiredView(source, R.id.searchGare, "field 'searchGare'");
    target.searchGare = finder.castView(view, R.id.searchGare, "field 'searchGare'");
    view = finder.findRequiredView(source, R.id.btnclearsearch, "field 'btnClearSearch' and method 'onClearSearch'");
    target.btnClearSearch = finder.castView(view, R.id.btnclearsearch, "field 'btnClearSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_recherche_around_me, "method 'onClickRecherche'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRecherche();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSearch, "method 'onBtnSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnSearch();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.searchGare = null;
    target.btnClearSearch = null;
  }
}
