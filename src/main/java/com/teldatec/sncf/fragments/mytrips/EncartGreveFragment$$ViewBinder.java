/*
 * Binds the five views of EncartGreveFragment by id and wires the close button to onCloseActu
 * through a debouncing click listener; unbind clears the view fields again.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class EncartGreveFragment$$ViewBinder<T extends EncartGreveFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * target is final because the anonymous click listener below keeps it and calls it later.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

        target.actuTitle = finder.castView((View) finder.findRequiredView(source, R.id.actu_title, "field 'actuTitle'"), R.id.actu_title, "field 'actuTitle'");

        target.imageContent = finder.castView((View) finder.findRequiredView(source, R.id.image_content, "field 'imageContent'"), R.id.image_content, "field 'imageContent'");

        target.actuSubtitle = finder.castView((View) finder.findRequiredView(source, R.id.actu_subtitle, "field 'actuSubtitle'"), R.id.actu_subtitle, "field 'actuSubtitle'");

        target.actuMiniature = finder.castView((View) finder.findRequiredView(source, R.id.actu_miniature, "field 'actuMiniature'"), R.id.actu_miniature, "field 'actuMiniature'");

        target.wvActuContent = finder.castView((View) finder.findRequiredView(source, R.id.wvActuContent, "field 'wvActuContent'"), R.id.wvActuContent, "field 'wvActuContent'");

        ((View) finder.findRequiredView(source, R.id.close_btn, "method 'onCloseActu'")).setOnClickListener(new DebouncingOnClickListener() {

            // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a
            // quick double tap calls onCloseActu once and does not go back twice.
            @Override public void doClick(View p0) {

                target.onCloseActu();

            }

        });

    }

    /**
     * The close button's click listener is left in place; only the five view fields are set to
     * null.
     */
    @Override public void unbind(T target) {

        target.actuTitle = null;

        target.imageContent = null;

        target.actuSubtitle = null;

        target.actuMiniature = null;

        target.wvActuContent = null;

    }

}
