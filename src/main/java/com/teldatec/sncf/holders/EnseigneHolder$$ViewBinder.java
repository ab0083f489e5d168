/*
 * Attaches an EnseigneHolder to its row layout: bind stores the text and separator views in the
 * holder's fields and makes a tap on the content view call onClickEnseigne, while unbind clears
 * only the two fields.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class EnseigneHolder$$ViewBinder<T extends EnseigneHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.textEnseigne = finder.castView((View) finder.findRequiredView(source, R.id.textEnseigne, "field 'textEnseigne'"), R.id.textEnseigne, "field 'textEnseigne'");
    target.separator = finder.castView((View) finder.findRequiredView(source, R.id.separator, "field 'separator'"), R.id.separator, "field 'separator'");
    View view;
    view = finder.findRequiredView(source, R.id.content, "method 'onClickEnseigne'");
    // The debouncing listener ignores a further tap that arrives before the previous one has been
    // handled, so a quick double tap gives one call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickEnseigne();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.textEnseigne = null;
    target.separator = null;
  }
}
