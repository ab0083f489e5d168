/*
 * Connects a TutorialFragment's fields to views found in the source and wires the close button to
 * onOpenApp. bind looks each view up by id and casts it, and fails if a required view is missing.
 * unbind clears the same fields so the fragment stops holding views.
 */
package com.teldatec.sncf.fragments.tutorial;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class TutorialFragment$$ViewBinder<T extends TutorialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tuto_title, "field 'tutoTitle'");
    target.tutoTitle = finder.castView(view, R.id.tuto_title, "field 'tutoTitle'");
    view = finder.findRequiredView(source, R.id.layout_separator, "field 'separator'");
    target.separator = finder.castView(view, R.id.layout_separator, "field 'separator'");
    // No field keeps the close button, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_close_tuto, "method 'onOpenApp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenApp();
      }
    });
    // Both bullet images go into one list, first then second.
    target.tutoBullets = ButterKnife.Finder.listOf(((ImageView) finder.findRequiredView(source, R.id.tutoBullet1, "field 'tutoBullets'")), ((ImageView) finder.findRequiredView(source, R.id.tutoBullet2, "field 'tutoBullets'")));
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.tutoTitle = null;
    target.separator = null;
    target.tutoBullets = null;
  }
}
