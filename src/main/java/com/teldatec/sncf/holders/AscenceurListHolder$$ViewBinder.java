/*
 * Wires the three text views of an AscenceurListHolder (ascenseurSituation, ascenseurDirection and
 * ascenseurEtat) to children of the bound view. Each is required and cast, and unbind nulls all
 * three.
 */
package com.teldatec.sncf.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

// Generated code from Butter Knife. Do not modify!
public class AscenceurListHolder$$ViewBinder<T extends AscenceurListHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // bind throws if the layout lacks any of these ids, naming the field in the message.
    view = finder.findRequiredView(source, R.id.ascenceur_situation, "field 'ascenseurSituation'");
    target.ascenseurSituation = finder.castView(view, R.id.ascenceur_situation, "field 'ascenseurSituation'");
    view = finder.findRequiredView(source, R.id.ascenceur_direction, "field 'ascenseurDirection'");
    target.ascenseurDirection = finder.castView(view, R.id.ascenceur_direction, "field 'ascenseurDirection'");
    view = finder.findRequiredView(source, R.id.ascenceur_etat, "field 'ascenseurEtat'");
    target.ascenseurEtat = finder.castView(view, R.id.ascenceur_etat, "field 'ascenseurEtat'");
  }

  @Override public void unbind(T target) {
    target.ascenseurSituation = null;
    target.ascenseurDirection = null;
    target.ascenseurEtat = null;
  }
}
