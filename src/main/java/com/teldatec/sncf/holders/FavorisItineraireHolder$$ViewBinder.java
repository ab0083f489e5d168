/*
 * Attaches a FavorisItineraireHolder to its row layout: bind stores the departure and arrival text
 * views and makes a tap on the row layout call onClickFavorisItineraire, and unbind clears the two
 * fields. A missing id or wrong view type fails inside bind, naming the quoted field or method.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class FavorisItineraireHolder$$ViewBinder<T extends FavorisItineraireHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.favorisDepart = finder.castView((View) finder.findRequiredView(source, R.id.item_itineraire_favoris_depart, "field 'favorisDepart'"), R.id.item_itineraire_favoris_depart, "field 'favorisDepart'");
    target.favorisArrivee = finder.castView((View) finder.findRequiredView(source, R.id.item_itineraire_favoris_arrivee, "field 'favorisArrivee'"), R.id.item_itineraire_favoris_arrivee, "field 'favorisArrivee'");
    View view;
    view = finder.findRequiredView(source, R.id.item_itineraire_favoris_layout, "method 'onClickFavorisItineraire'");
    // The layout view is not kept in a field; only its click handler reaches the holder.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickFavorisItineraire();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.favorisDepart = null;
    target.favorisArrivee = null;
  }
}
