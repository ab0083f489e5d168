/*
 * Wires a GareAroundMeHolder to its item view. bind looks up the name and distance text views and
 * stores them in the holder's package-visible fields. It then attaches a debounced click listener
 * to content_layout that calls onClickGare. unbind clears the two view fields.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class GareAroundMeHolder$$ViewBinder<T extends com.teldatec.sncf.holders.GareAroundMeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_gare_name, "field 'txtGareName'");
    target.txtGareName = finder.castView(view, R.id.txt_gare_name, "field 'txtGareName'");
    view = finder.findRequiredView(source, R.id.txt_gare_distance, "field 'txtGareDistance'");
    target.txtGareDistance = finder.castView(view, R.id.txt_gare_distance, "field 'txtGareDistance'");
    view = finder.findRequiredView(source, R.id.content_layout, "method 'onClickGare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGare();
        }
      });
  }

  /**
   * Only the view fields are cleared; the click listener stays on the layout view.
   */
  @Override public void unbind(T target) {
    target.txtGareName = null;
    target.txtGareDistance = null;
  }
}
