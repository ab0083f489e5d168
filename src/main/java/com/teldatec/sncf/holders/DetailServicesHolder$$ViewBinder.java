/*
 * Attaches a DetailServicesHolder to its item layout. bind finds seven required views by resource
 * id in the source, casts each to the type of the matching holder field and stores it there.
 * unbind clears those same fields, so bind must have run before bindPoi touches any view.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class DetailServicesHolder$$ViewBinder<T extends DetailServicesHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.imgEnseigne = finder.castView((View) finder.findRequiredView(source, R.id.imgEnseigne, "field 'imgEnseigne'"), R.id.imgEnseigne, "field 'imgEnseigne'");
    target.txtEnseigneName = finder.castView((View) finder.findRequiredView(source, R.id.txtEnseigneName, "field 'txtEnseigneName'"), R.id.txtEnseigneName, "field 'txtEnseigneName'");
    target.txtEnseigneResume = finder.castView((View) finder.findRequiredView(source, R.id.txtEnseigneResume, "field 'txtEnseigneResume'"), R.id.txtEnseigneResume, "field 'txtEnseigneResume'");
    target.txtEnseigneDescriptif = finder.castView((View) finder.findRequiredView(source, R.id.txtEnseigneDescriptif, "field 'txtEnseigneDescriptif'"), R.id.txtEnseigneDescriptif, "field 'txtEnseigneDescriptif'");
    target.txtEnseigneCom = finder.castView((View) finder.findRequiredView(source, R.id.txtEnseigneCom, "field 'txtEnseigneCom'"), R.id.txtEnseigneCom, "field 'txtEnseigneCom'");
    target.txtEnseigneGare = finder.castView((View) finder.findRequiredView(source, R.id.txtEnseigneGare, "field 'txtEnseigneGare'"), R.id.txtEnseigneGare, "field 'txtEnseigneGare'");
    target.ouvertureEnseigneGare = finder.castView((View) finder.findRequiredView(source, R.id.ouvertureEnseigneGare, "field 'ouvertureEnseigneGare'"), R.id.ouvertureEnseigneGare, "field 'ouvertureEnseigneGare'");
  }

  @Override
  public void unbind(T target) {
    target.imgEnseigne = null;
    target.txtEnseigneName = null;
    target.txtEnseigneResume = null;
    target.txtEnseigneDescriptif = null;
    target.txtEnseigneCom = null;
    target.txtEnseigneGare = null;
    target.ouvertureEnseigneGare = null;
  }
}
