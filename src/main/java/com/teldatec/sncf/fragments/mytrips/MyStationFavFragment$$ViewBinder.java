/*
 * Connects MyStationFavFragment's view fields and click handlers to a layout. bind looks up each
 * required id, casts the view into the matching field and attaches debounced click listeners.
 * unbind clears the fields so the fragment stops referring to those views. bind must run before
 * the fragment reads any of these fields.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class MyStationFavFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.mytrips.MyStationFavFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description text when the id is missing, so the layout
        // must contain every id bound here.
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.btnCollapseFav, "field 'btnCollapseFav' and method 'onCollapseBtnClick'");
        target.btnCollapseFav = finder.castView(view, R.id.btnCollapseFav, "field 'btnCollapseFav'");
        // The listener passes the clicked view, cast to Button, to onCollapseBtnClick; the
        // debouncing filters out closely repeated taps.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onCollapseBtnClick(
                                finder.<android.widget.Button>castParam(p0, "doClick", 0, "onCollapseBtnClick", 0)
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.addFavImgBtn, "field 'addFavImgBtn' and method 'onAddFavClicked'");
        target.addFavImgBtn = finder.castView(view, R.id.addFavImgBtn, "field 'addFavImgBtn'");
        // Both addFavImgBtn and addFav lead to the same no-argument onAddFavClicked, so the
        // clicked view is not passed on.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onAddFavClicked(
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.addFav, "field 'addFav' and method 'onAddFavClicked'");
        target.addFav = finder.castView(view, R.id.addFav, "field 'addFav'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onAddFavClicked(
                        );
                    }
                });
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.btnCollapseFav = null;
        target.addFavImgBtn = null;
        target.addFav = null;
    }
}
