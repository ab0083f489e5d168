/*
 * Binds the five info-window views of a TNInfoWindowAdapter by resource id from a source, and
 * clears them again on unbind.
 */
package com.teldatec.sncf.map;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class TNInfoWindowAdapter$$ViewBinder<T extends TNInfoWindowAdapter> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as optional, so a layout lacking an id leaves that field null instead
   * of failing; castView converts to the field's type and names the field for error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.idVelib, null);
    target.idVelib = finder.castView(view, R.id.idVelib, "field 'idVelib'");
    view = finder.findOptionalView(source, R.id.addressVelib, null);
    target.addressVelib = finder.castView(view, R.id.addressVelib, "field 'addressVelib'");
    view = finder.findOptionalView(source, R.id.nbVelibAvialable, null);
    target.nbVelibAvialable = finder.castView(view, R.id.nbVelibAvialable, "field 'nbVelibAvialable'");
    view = finder.findOptionalView(source, R.id.idBus, null);
    target.idBus = finder.castView(view, R.id.idBus, "field 'idBus'");
    view = finder.findOptionalView(source, R.id.listHoraireBus, null);
    target.listHoraireBus = finder.castView(view, R.id.listHoraireBus, "field 'listHoraireBus'");
  }

  /**
   * Nulls every bound field so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.idVelib = null;
    target.addressVelib = null;
    target.nbVelibAvialable = null;
    target.idBus = null;
    target.listHoraireBus = null;
  }
}
