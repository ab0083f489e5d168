/*
 * Binds the four views of AddStationAroundMeFragment (map container, station list, no-location
 * panel and list progress bar) from a source by id, casting each one to its field's type, and sets
 * the fields back to null on unbind.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class AddStationAroundMeFragment$$ViewBinder<T extends AddStationAroundMeFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails if an id is missing from the source, and its message names the field,
     * so the layout must contain all four ids.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

        target.map = finder.castView((View) finder.findRequiredView(source, R.id.map, "field 'map'"), R.id.map, "field 'map'");

        target.listGare = finder.castView((View) finder.findRequiredView(source, R.id.listGare, "field 'listGare'"), R.id.listGare, "field 'listGare'");

        target.rlNoGeoloc = finder.castView((View) finder.findRequiredView(source, R.id.rlNoGeoloc, "field 'rlNoGeoloc'"), R.id.rlNoGeoloc, "field 'rlNoGeoloc'");

        target.pbListGare = finder.castView((View) finder.findRequiredView(source, R.id.pbListGare, "field 'pbListGare'"), R.id.pbListGare, "field 'pbListGare'");

    }

    /**
     * Only the four view fields are cleared; the fragment keeps no reference to a view afterwards.
     */
    @Override public void unbind(T target) {

        target.map = null;

        target.listGare = null;

        target.rlNoGeoloc = null;

        target.pbListGare = null;

    }
}
