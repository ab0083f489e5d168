/*
 * Fills the three TextView fields of a ProchainsTrainsContentHolder from a row view by id, and
 * clears them again on unbind. bind runs once per holder from ButterKnife.bind in the holder
 * constructor.
 */
package com.teldatec.sncf.fragments.next_trains;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ProchainsTrainsContentAdapter$ProchainsTrainsContentHolder$$ViewBinder<T extends ProchainsTrainsContentAdapter.ProchainsTrainsContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated row, so each of the three
    // ids must exist in item_prochains_trains.
    view = finder.findRequiredView(source, R.id.item_prochains_departs_horaire, "field 'horaire'");
    target.horaire = finder.castView(view, R.id.item_prochains_departs_horaire, "field 'horaire'");
    view = finder.findRequiredView(source, R.id.item_prochains_depart_station, "field 'station'");
    target.station = finder.castView(view, R.id.item_prochains_depart_station, "field 'station'");
    view = finder.findRequiredView(source, R.id.item_prochains_depart_station_bold, "field 'stationBold'");
    target.stationBold = finder.castView(view, R.id.item_prochains_depart_station_bold, "field 'stationBold'");
  }

  /**
   * Nulling the fields releases the row's views; a holder must be bound again before
   * onBindViewHolder touches them.
   */
  @Override public void unbind(T target) {
    target.horaire = null;
    target.station = null;
    target.stationBold = null;
  }
}
