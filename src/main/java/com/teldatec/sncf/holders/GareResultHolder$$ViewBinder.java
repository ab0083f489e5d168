/*
 * Connects a GareResultHolder to its row view. The name and opening-hours text views are required,
 * while the more-results button is looked up optionally, so the same holder serves layouts with or
 * without it. Debounced click listeners route taps to onClickMoreResultRedir and onClickEnseigne,
 * and unbind nulls the three view fields.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class GareResultHolder$$ViewBinder<T extends com.teldatec.sncf.holders.GareResultHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtGareName, "field 'txtGareName'");
    target.txtGareName = finder.castView(view, R.id.txtGareName, "field 'txtGareName'");
    view = finder.findRequiredView(source, R.id.txtGareOpening, "field 'txtGareOpening'");
    target.txtGareOpening = finder.castView(view, R.id.txtGareOpening, "field 'txtGareOpening'");
    // A null description makes this lookup optional: when the layout has no btnMoreResult, the
    // field becomes null and no listener is attached below.
    view = finder.findOptionalView(source, R.id.btnMoreResult, null);
    target.btnMoreResult = finder.castView(view, R.id.btnMoreResult, "field 'btnMoreResult'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickMoreResultRedir();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.rlItemService, "method 'onClickEnseigne'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickEnseigne();
        }
      });
  }

  @Override public void unbind(T target) {
    target.txtGareName = null;
    target.txtGareOpening = null;
    target.btnMoreResult = null;
  }
}
