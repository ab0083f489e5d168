/*
 * Connects the fields and click handlers of MyStationTabFragment to the views of an inflated
 * layout, using Butter Knife. bind looks up each view by resource id in the source and casts it
 * into the fragment's matching package-visible field. It also attaches debounced click listeners
 * that call the fragment's reload, next-departure and redirect handlers. unbind sets the same
 * fields back to null. bind must therefore run before the fragment touches any bound field.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class MyStationTabFragment$$ViewBinder<T extends MyStationTabFragment> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which reports a missing id as an error rather than
   * returning null, so every id listed here must exist in the inflated layout. The quoted
   * description only serves to name the field or method in that error message.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titre_service_equipement, "field 'titreServiceEquipement'");
    target.titreServiceEquipement = finder.castView(view, R.id.titre_service_equipement, "field 'titreServiceEquipement'");
    view = finder.findRequiredView(source, R.id.recycle_view_trafic_info, "field 'recycleViewTraficInfo'");
    target.recycleViewTraficInfo = finder.castView(view, R.id.recycle_view_trafic_info, "field 'recycleViewTraficInfo'");
    // The reload button is both stored in a field and given a listener, so its description names
    // both the field and onClickReload.
    view = finder.findRequiredView(source, R.id.reload_button, "field 'reloadButton' and method 'onClickReload'");
    target.reloadButton = finder.castView(view, R.id.reload_button, "field 'reloadButton'");
    // The debouncing listener filters out taps that repeat in quick succession, so a double tap
    // does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickReload();
      }
    });
    view = finder.findRequiredView(source, R.id.txtGareHoraire, "field 'txtGareHoraire'");
    target.txtGareHoraire = finder.castView(view, R.id.txtGareHoraire, "field 'txtGareHoraire'");
    view = finder.findRequiredView(source, R.id.txtGuichetHoraire, "field 'txtGuichetHoraire'");
    target.txtGuichetHoraire = finder.castView(view, R.id.txtGuichetHoraire, "field 'txtGuichetHoraire'");
    view = finder.findRequiredView(source, R.id.txtNoService, "field 'txtNoService'");
    target.txtNoService = finder.castView(view, R.id.txtNoService, "field 'txtNoService'");
    view = finder.findRequiredView(source, R.id.update_date, "field 'updateDate'");
    target.updateDate = finder.castView(view, R.id.update_date, "field 'updateDate'");
    view = finder.findRequiredView(source, R.id.recycle_view_service, "field 'recyclerViewService'");
    target.recyclerViewService = finder.castView(view, R.id.recycle_view_service, "field 'recyclerViewService'");
    view = finder.findRequiredView(source, R.id.containerInfoTrafic, "field 'containerInfoTrafic'");
    target.containerInfoTrafic = finder.castView(view, R.id.containerInfoTrafic, "field 'containerInfoTrafic'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.icon_carto, "field 'iconCarto'");
    target.iconCarto = finder.castView(view, R.id.icon_carto, "field 'iconCarto'");
    view = finder.findRequiredView(source, R.id.transilien_station_name, "field 'stationNameEncart'");
    target.stationNameEncart = finder.castView(view, R.id.transilien_station_name, "field 'stationNameEncart'");
    // This button and the redirect button below only receive listeners and no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.next_departure_button, "method 'onClickNextDeparture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNextDeparture();
      }
    });
    view = finder.findRequiredView(source, R.id.button_redirect_info_trafic, "method 'onClickButtonRedirect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickButtonRedirect();
      }
    });
  }

  /**
   * Clears the twelve fields assigned in bind so the fragment stops referencing views of a
   * destroyed layout. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.titreServiceEquipement = null;
    target.recycleViewTraficInfo = null;
    target.reloadButton = null;
    target.txtGareHoraire = null;
    target.txtGuichetHoraire = null;
    target.txtNoService = null;
    target.updateDate = null;
    target.recyclerViewService = null;
    target.containerInfoTrafic = null;
    target.progressBar = null;
    target.iconCarto = null;
    target.stationNameEncart = null;
  }
}
