/*
 * Attaches a FavorisHolder to its row layout: bind stores the text, bus icon and chevron views in
 * the holder and routes taps on the icon and on the whole item to onClickBusSubstitution and
 * onClickItem. unbind clears the three fields but leaves the click listeners on the views.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class FavorisHolder$$ViewBinder<T extends FavorisHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.txtFav = finder.castView((View) finder.findRequiredView(source, R.id.txtFav, "field 'txtFav'"), R.id.txtFav, "field 'txtFav'");
    View view;
    // The bus icon view is looked up once and serves both the field and the click listener, so its
    // description names both.
    view = finder.findRequiredView(source, R.id.ivBusSubstitution, "field 'ivBusSubstitution' and method 'onClickBusSubstitution'");
    target.ivBusSubstitution = finder.castView(view, R.id.ivBusSubstitution, "field 'ivBusSubstitution'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBusSubstitution();
        }
      });
    target.chevron = finder.castView((View) finder.findRequiredView(source, R.id.item_favoris_chevrons, "field 'chevron'"), R.id.item_favoris_chevrons, "field 'chevron'");
    // itemFav is needed only for its click handler and is not kept in a field.
    view = finder.findRequiredView(source, R.id.itemFav, "method 'onClickItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickItem();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.txtFav = null;
    target.ivBusSubstitution = null;
    target.chevron = null;
  }
}
