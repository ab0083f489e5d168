/*
 * Binds a ServiceButtonHolder. The text view with id txtServiceName goes into the field
 * txtGareName, and the image with id imgEnseigne into imageService; both are required. A debounced
 * click listener on rlItemService calls OnClickItem. unbind nulls the two view fields and leaves
 * that listener in place.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ServiceButtonHolder$$ViewBinder<T extends com.teldatec.sncf.holders.ServiceButtonHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtServiceName, "field 'txtGareName'");
    target.txtGareName = finder.castView(view, R.id.txtServiceName, "field 'txtGareName'");
    view = finder.findRequiredView(source, R.id.imgEnseigne, "field 'imageService'");
    target.imageService = finder.castView(view, R.id.imgEnseigne, "field 'imageService'");
    view = finder.findRequiredView(source, R.id.rlItemService, "method 'OnClickItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClickItem();
        }
      });
  }

  @Override public void unbind(T target) {
    target.txtGareName = null;
    target.imageService = null;
  }
}
