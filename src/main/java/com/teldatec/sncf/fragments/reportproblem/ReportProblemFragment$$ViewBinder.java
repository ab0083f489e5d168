/*
 * Butter Knife binder for the report-problem fragment. bind finds the decoder holder frame and the
 * tutorial button in the inflated view, stores the frame on the fragment, and routes button clicks
 * to onTutoClick through a debouncing listener. unbind clears the stored frame.
 */
package com.teldatec.sncf.fragments.reportproblem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ReportProblemFragment$$ViewBinder<T extends ReportProblemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.decoder_view_holder, "field 'decoderViewHolder'");
    target.decoderViewHolder = finder.castView(view, R.id.decoder_view_holder, "field 'decoderViewHolder'");
    view = finder.findRequiredView(source, R.id.btnTuto, "method 'onTutoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTutoClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.decoderViewHolder = null;
  }
}
