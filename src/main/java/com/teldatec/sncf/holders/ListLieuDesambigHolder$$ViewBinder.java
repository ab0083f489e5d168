/*
 * Fills the three view fields of a ListLieuDesambigHolder from its row view: the place name text,
 * the pictogram image and the row layout. Each is looked up as a required view and cast to the
 * field's type. No click listener is attached here; the holder sets its own in bindLieu. unbind
 * sets the three fields back to null.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ListLieuDesambigHolder$$ViewBinder<T extends com.teldatec.sncf.holders.ListLieuDesambigHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtLieuName, "field 'txtLieuName'");
    target.txtLieuName = finder.castView(view, R.id.txtLieuName, "field 'txtLieuName'");
    view = finder.findRequiredView(source, R.id.imgPicto, "field 'imgPicto'");
    target.imgPicto = finder.castView(view, R.id.imgPicto, "field 'imgPicto'");
    view = finder.findRequiredView(source, R.id.layoutLieu, "field 'layoutLieu'");
    target.layoutLieu = finder.castView(view, R.id.layoutLieu, "field 'layoutLieu'");
  }

  @Override public void unbind(T target) {
    target.txtLieuName = null;
    target.imgPicto = null;
    target.layoutLieu = null;
  }
}
