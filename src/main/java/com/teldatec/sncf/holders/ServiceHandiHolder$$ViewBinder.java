/*
 * Fills the six view fields of a ServiceHandiHolder from its row view: the imgEnseigne image, the
 * icon_carto_service icon, the alert check box, the pending progress bar, the service name text
 * and the row layout. Each is found as a required view and cast to the field type. No listeners
 * are attached here, because the holder sets its row and check box listeners itself on each bind.
 * unbind nulls all six fields.
 */
package com.teldatec.sncf.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ServiceHandiHolder$$ViewBinder<T extends com.teldatec.sncf.holders.ServiceHandiHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgEnseigne, "field 'imgEnseigne'");
    target.imgEnseigne = finder.castView(view, R.id.imgEnseigne, "field 'imgEnseigne'");
    view = finder.findRequiredView(source, R.id.imgCheckBoxAlert, "field 'imgCheckBoxAlert'");
    target.imgCheckBoxAlert = finder.castView(view, R.id.imgCheckBoxAlert, "field 'imgCheckBoxAlert'");
    view = finder.findRequiredView(source, R.id.pending_ascenseur, "field 'pendingAscenseur'");
    target.pendingAscenseur = finder.castView(view, R.id.pending_ascenseur, "field 'pendingAscenseur'");
    view = finder.findRequiredView(source, R.id.txtServiceName, "field 'txtServiceName'");
    target.txtServiceName = finder.castView(view, R.id.txtServiceName, "field 'txtServiceName'");
    // The rlItemService layout goes into the field named relativeLayout, which bindPoi uses as the
    // tap target.
    view = finder.findRequiredView(source, R.id.rlItemService, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.rlItemService, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.icon_carto_service, "field 'iconCartoService'");
    target.iconCartoService = finder.castView(view, R.id.icon_carto_service, "field 'iconCartoService'");
  }

  @Override public void unbind(T target) {
    target.imgEnseigne = null;
    target.imgCheckBoxAlert = null;
    target.pendingAscenseur = null;
    target.txtServiceName = null;
    target.relativeLayout = null;
    target.iconCartoService = null;
  }
}
