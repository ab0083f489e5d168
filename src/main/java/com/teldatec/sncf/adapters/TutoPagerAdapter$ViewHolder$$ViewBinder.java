/*
 * Binds the five views of a TutoPagerAdapter page holder by id and clears them again. bind looks
 * each id up in the source view with findRequiredView, which fails with the given field
 * description when a view is absent, then casts it to the field's type. unbind sets every field
 * back to null so the holder stops referencing the page's views.
 */
package com.teldatec.sncf.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class TutoPagerAdapter$ViewHolder$$ViewBinder<T extends TutoPagerAdapter.ViewHolder> implements
                                                                                             ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tutoTxtTitle, "field 'tv'");
        target.tv = finder.castView(view, R.id.tutoTxtTitle, "field 'tv'");
        view = finder.findRequiredView(source, R.id.tutoTxtDescription, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.tutoTxtDescription, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.tutoImg, "field 'tutoImg'");
        target.tutoImg = finder.castView(view, R.id.tutoImg, "field 'tutoImg'");
        view = finder.findRequiredView(source, R.id.btnAction, "field 'btnAction'");
        target.btnAction = finder.castView(view, R.id.btnAction, "field 'btnAction'");
        view = finder.findRequiredView(source, R.id.tuto_picto, "field 'tutoPicto'");
        target.tutoPicto = finder.castView(view, R.id.tuto_picto, "field 'tutoPicto'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same five fields that bind sets, in the same order.
        target.tv = null;
        target.tvDesc = null;
        target.tutoImg = null;
        target.btnAction = null;
        target.tutoPicto = null;
    }
}
