/*
 * Attaches a FilterLigneHolder to its row layout: bind stores the line picto, the filter switch
 * and the separator text in the holder's fields, failing if an id is missing or of the wrong view
 * type, and unbind clears all three.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class FilterLigneHolder$$ViewBinder<T extends FilterLigneHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.imgLineNumber = finder.castView((View) finder.findRequiredView(source, R.id.img_line_number, "field 'imgLineNumber'"), R.id.img_line_number, "field 'imgLineNumber'");
    target.switchFilter = finder.castView((View) finder.findRequiredView(source, R.id.switch_filter, "field 'switchFilter'"), R.id.switch_filter, "field 'switchFilter'");
    target.filterSeparator = finder.castView((View) finder.findRequiredView(source, R.id.filter_separator, "field 'filterSeparator'"), R.id.filter_separator, "field 'filterSeparator'");
  }

  @Override
  public void unbind(T target) {
    target.imgLineNumber = null;
    target.switchFilter = null;
    target.filterSeparator = null;
  }
}
