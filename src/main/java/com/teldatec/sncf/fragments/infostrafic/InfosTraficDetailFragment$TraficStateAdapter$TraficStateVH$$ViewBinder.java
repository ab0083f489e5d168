/*
 * Binds the seven view fields of a traffic-state row holder to views inside one inflated
 * item_trafic_state row, and wires up the period text. The holder's constructor calls
 * ButterKnife.bind with its own item view, so each row gets its own lookups. A click on
 * text_list_period goes to displayDateList, which opens the dialog listing that row's periods.
 * unbind nulls the fields but leaves the click listener on the view.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class InfosTraficDetailFragment$TraficStateAdapter$TraficStateVH$$ViewBinder<T extends InfosTraficDetailFragment.TraficStateAdapter.TraficStateVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trafic_description, "field 'traficDescription'");
    target.traficDescription = finder.castView(view, R.id.trafic_description, "field 'traficDescription'");
    view = finder.findRequiredView(source, R.id.img_line_number, "field 'imgLineNumber'");
    target.imgLineNumber = finder.castView(view, R.id.img_line_number, "field 'imgLineNumber'");
    view = finder.findRequiredView(source, R.id.img_transport_type, "field 'imgTransportType'");
    target.imgTransportType = finder.castView(view, R.id.img_transport_type, "field 'imgTransportType'");
    view = finder.findRequiredView(source, R.id.update_date, "field 'updateDate'");
    target.updateDate = finder.castView(view, R.id.update_date, "field 'updateDate'");
    view = finder.findRequiredView(source, R.id.text_list_period, "field 'textInfosTraficDateList' and method 'displayDateList'");
    target.textInfosTraficDateList = finder.castView(view, R.id.text_list_period, "field 'textInfosTraficDateList'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.displayDateList();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    // title_info is looked up inside the row view, so this is the row's own title, not the
    // fragment header that shares the id.
    view = finder.findRequiredView(source, R.id.title_info, "field 'title'");
    target.title = finder.castView(view, R.id.title_info, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.traficDescription = null;
    target.imgLineNumber = null;
    target.imgTransportType = null;
    target.updateDate = null;
    target.textInfosTraficDateList = null;
    target.progressBar = null;
    target.title = null;
  }
}
