/*
 * Binds the text, image and clickable content container of ItemServiceFragment by id, and sets
 * those three fields back to null on unbind.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ItemServiceFragment$$ViewBinder<T extends ItemServiceFragment> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

        target.txtActu = finder.castView((View) finder.findRequiredView(source, R.id.txt_actu, "field 'txtActu'"), R.id.txt_actu, "field 'txtActu'");

        target.imgActu = finder.castView((View) finder.findRequiredView(source, R.id.img_actu, "field 'imgActu'"), R.id.img_actu, "field 'imgActu'");

        // The field named content is bound to the content_page id.
        target.content = finder.castView((View) finder.findRequiredView(source, R.id.content_page, "field 'content'"), R.id.content_page, "field 'content'");

    }

    @Override public void unbind(T target) {

        target.txtActu = null;

        target.imgActu = null;

        target.content = null;

    }
}
