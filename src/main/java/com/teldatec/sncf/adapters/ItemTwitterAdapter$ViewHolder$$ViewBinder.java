/*
 * Binds the five views of an ItemTwitterAdapter.ViewHolder through ButterKnife. bind finds each
 * required child of the source by id and casts it into the field of the matching type. unbind sets
 * the same five fields back to null. The quoted field name goes with each lookup so a missing or
 * mistyped view can be traced to its field.
 */
package com.teldatec.sncf.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ItemTwitterAdapter$ViewHolder$$ViewBinder<T extends ItemTwitterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tweetTxt, "field 'tv'");
    target.tv = finder.castView(view, R.id.tweetTxt, "field 'tv'");
    view = finder.findRequiredView(source, R.id.imgTypeTwitter, "field 'imgType'");
    target.imgType = finder.castView(view, R.id.imgTypeTwitter, "field 'imgType'");
    view = finder.findRequiredView(source, R.id.imgLineTwitter, "field 'imgLine'");
    target.imgLine = finder.castView(view, R.id.imgLineTwitter, "field 'imgLine'");
    view = finder.findRequiredView(source, R.id.date_twitter, "field 'dateTwitter'");
    target.dateTwitter = finder.castView(view, R.id.date_twitter, "field 'dateTwitter'");
    view = finder.findRequiredView(source, R.id.name_twitter, "field 'nameTwitter'");
    target.nameTwitter = finder.castView(view, R.id.name_twitter, "field 'nameTwitter'");
  }

  /**
   * Drops the holder's references to the page's views.
   */
  @Override public void unbind(T target) {
    target.tv = null;
    target.imgType = null;
    target.imgLine = null;
    target.dateTwitter = null;
    target.nameTwitter = null;
  }
}
