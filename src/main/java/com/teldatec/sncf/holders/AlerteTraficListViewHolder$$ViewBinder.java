/*
 * Wires the seven annotated views of an AlerteTraficListViewHolder to children of the bound view
 * and nulls them in unbind. Six are cast to their field types. title is looked up as optional, and
 * bottomLine is stored as a plain View without a cast.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

// Generated code from Butter Knife. Do not modify!
public class AlerteTraficListViewHolder$$ViewBinder<T extends AlerteTraficListViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alerte_trafic_list_item_picto_type, "field 'pictoType'");
    target.pictoType = finder.castView(view, R.id.alerte_trafic_list_item_picto_type, "field 'pictoType'");
    view = finder.findRequiredView(source, R.id.alerte_trafic_list_item_picto_ligne, "field 'pictoLigne'");
    target.pictoLigne = finder.castView(view, R.id.alerte_trafic_list_item_picto_ligne, "field 'pictoLigne'");
    view = finder.findRequiredView(source, R.id.alerte_trafic_list_item_switch_activation, "field 'mSwitch'");
    target.mSwitch = finder.castView(view, R.id.alerte_trafic_list_item_switch_activation, "field 'mSwitch'");
    view = finder.findRequiredView(source, R.id.alerte_trafic_list_item_bouton_detail, "field 'detailButton'");
    target.detailButton = finder.castView(view, R.id.alerte_trafic_list_item_bouton_detail, "field 'detailButton'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    // An optional lookup does not throw when R.id.title is missing. It leaves title null, and
    // bindLigne checks for that before setting the text.
    view = finder.findOptionalView(source, R.id.title, null);
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    // bottomLine's field type is View, so no castView call is needed.
    target.bottomLine = view;
  }

  /**
   * Every field set in bind, the optional title included, is cleared here.
   */
  @Override public void unbind(T target) {
    target.pictoType = null;
    target.pictoLigne = null;
    target.mSwitch = null;
    target.detailButton = null;
    target.progressBar = null;
    target.title = null;
    target.bottomLine = null;
  }
}
