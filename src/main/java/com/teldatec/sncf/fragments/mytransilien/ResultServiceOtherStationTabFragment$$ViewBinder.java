/*
 * Connects the search field, the no-result text, the POI list and the clear button of
 * ResultServiceOtherStationTabFragment to its fields by resource id, and makes the clear button
 * call onClearSearch. unbind nulls the same four fields.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ResultServiceOtherStationTabFragment$$ViewBinder<T extends ResultServiceOtherStationTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, and
    // castView casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.searchGare, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchGare, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.txtNoResult, "field 'txtNoResult'");
    target.txtNoResult = finder.castView(view, R.id.txtNoResult, "field 'txtNoResult'");
    view = finder.findRequiredView(source, R.id.listPois, "field 'listPois'");
    target.listPois = finder.castView(view, R.id.listPois, "field 'listPois'");
    view = finder.findRequiredView(source, R.id.btnclearsearch, "field 'btnclearsearch' and method 'onClearSearch'");
    target.btnclearsearch = finder.castView(view, R.id.btnclearsearch, "field 'btnclearsearch'");
    // The debouncing listener filters out repeat clicks that arrive before the first one is
    // processed, then calls onClearSearch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearSearch();
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchView = null;
    target.txtNoResult = null;
    target.listPois = null;
    target.btnclearsearch = null;
  }
}
