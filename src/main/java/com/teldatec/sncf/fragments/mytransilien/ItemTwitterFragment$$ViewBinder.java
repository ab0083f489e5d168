/*
 * Connects the two views of ItemTwitterFragment to its fields. bind finds each required view by id
 * in the source and casts it into the target field, and unbind sets both fields back to null so
 * the fragment keeps no stale views.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ItemTwitterFragment$$ViewBinder<T extends ItemTwitterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is not found in
    // the source.
    view = finder.findRequiredView(source, R.id.txt_actu, "field 'txtActu'");
    target.txtActu = finder.castView(view, R.id.txt_actu, "field 'txtActu'");
    view = finder.findRequiredView(source, R.id.img_actu, "field 'imgActu'");
    target.imgActu = finder.castView(view, R.id.img_actu, "field 'imgActu'");
  }

  @Override public void unbind(T target) {
    target.txtActu = null;
    target.imgActu = null;
  }
}
