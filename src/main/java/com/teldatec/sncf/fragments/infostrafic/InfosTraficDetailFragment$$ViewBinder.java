/*
 * Connects the seven view fields of InfosTraficDetailFragment to views in its inflated layout, and
 * clears them again. bind looks up each id with findRequiredView, which reports the quoted field
 * name when the id is missing. It then casts the view to the field's type with castView. unbind
 * sets the same seven fields back to null. The fragment calls ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView, so these fields are non-null only between those two calls.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class InfosTraficDetailFragment$$ViewBinder<T extends InfosTraficDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_trafic_state, "field 'headerTraficState'");
    target.headerTraficState = finder.castView(view, R.id.header_trafic_state, "field 'headerTraficState'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.img_type_info, "field 'imgTypeInfo'");
    target.imgTypeInfo = finder.castView(view, R.id.img_type_info, "field 'imgTypeInfo'");
    view = finder.findRequiredView(source, R.id.title_info, "field 'titleInfo'");
    target.titleInfo = finder.castView(view, R.id.title_info, "field 'titleInfo'");
    view = finder.findRequiredView(source, R.id.date_info, "field 'dateInfo'");
    target.dateInfo = finder.castView(view, R.id.date_info, "field 'dateInfo'");
    view = finder.findRequiredView(source, R.id.rv_trafic_states, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_trafic_states, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.info_trafic_error_message, "field 'errorMessage'");
    target.errorMessage = finder.castView(view, R.id.info_trafic_error_message, "field 'errorMessage'");
  }

  /**
   * Every field that bind sets is cleared here, so the fragment holds no views after
   * onDestroyView.
   */
  @Override public void unbind(T target) {
    target.headerTraficState = null;
    target.contentLayout = null;
    target.imgTypeInfo = null;
    target.titleInfo = null;
    target.dateInfo = null;
    target.recyclerView = null;
    target.errorMessage = null;
  }
}
