/*
 * Connects the title, subtitle, two image views and the web view of ActuTransilienFragment to its
 * fields by id, and makes the close button call onCloseActu. unbind clears those five fields. The
 * close button has no field: it is looked up only to attach the listener, so unbind leaves it out.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ActuTransilienFragment$$ViewBinder<T extends ActuTransilienFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description when the id is absent, so every view listed
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.actu_title, "field 'actuTitle'");
    target.actuTitle = finder.castView(view, R.id.actu_title, "field 'actuTitle'");
    view = finder.findRequiredView(source, R.id.image_content, "field 'imageContent'");
    target.imageContent = finder.castView(view, R.id.image_content, "field 'imageContent'");
    view = finder.findRequiredView(source, R.id.actu_subtitle, "field 'actuSubtitle'");
    target.actuSubtitle = finder.castView(view, R.id.actu_subtitle, "field 'actuSubtitle'");
    view = finder.findRequiredView(source, R.id.actu_miniature, "field 'actuMiniature'");
    target.actuMiniature = finder.castView(view, R.id.actu_miniature, "field 'actuMiniature'");
    view = finder.findRequiredView(source, R.id.wvActuContent, "field 'wvActuContent'");
    target.wvActuContent = finder.castView(view, R.id.wvActuContent, "field 'wvActuContent'");
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onCloseActu'");
    // The debouncing listener filters out repeat clicks that arrive before the first one is
    // processed, then calls onCloseActu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseActu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.actuTitle = null;
    target.imageContent = null;
    target.actuSubtitle = null;
    target.actuMiniature = null;
    target.wvActuContent = null;
  }
}
