/*
 * Binds the five views of a TutoSignalementPagerAdapter page holder by id and clears them again.
 * Each lookup uses findRequiredView, which fails with the given field description if the view is
 * missing from the page, followed by a cast to the field's type. unbind nulls each field so the
 * holder drops its references to the page views.
 */
package com.teldatec.sncf.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class TutoSignalementPagerAdapter$ViewHolder$$ViewBinder<T extends TutoSignalementPagerAdapter.ViewHolder> implements
                                                                                             ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tutoTxtTitle, "field 'tv'");
        target.tv = finder.castView(view, R.id.tutoTxtTitle, "field 'tv'");
        // tv2 comes from the separate under-title view, which both pages of the adapter hide.
        view = finder.findRequiredView(source, R.id.tutoTxtUnderTitle, "field 'tv2'");
        target.tv2 = finder.castView(view, R.id.tutoTxtUnderTitle, "field 'tv2'");
        view = finder.findRequiredView(source, R.id.tutoTxtDescription, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.tutoTxtDescription, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.tutoImg, "field 'tutoImg'");
        target.tutoImg = finder.castView(view, R.id.tutoImg, "field 'tutoImg'");
        view = finder.findRequiredView(source, R.id.btnAction, "field 'btnAction'");
        target.btnAction = finder.castView(view, R.id.btnAction, "field 'btnAction'");
    }

    @Override
    public void unbind(T target) {
        target.tv = null;
        target.tv2 = null;
        target.tvDesc = null;
        target.tutoImg = null;
        target.btnAction = null;
    }
}
