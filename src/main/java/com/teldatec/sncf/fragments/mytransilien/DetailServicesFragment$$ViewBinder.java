/*
 * Binds the fragment's list field to its RecyclerView by id when the view is bound, and clears it
 * on unbind so no reference outlives the view.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class DetailServicesFragment$$ViewBinder<T extends DetailServicesFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The required lookup fails, naming the quoted field, if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.listEnseigne, "field 'listEnseigne'");
        target.listEnseigne = finder.castView(view, R.id.listEnseigne, "field 'listEnseigne'");
    }

    @Override public void unbind(T target) {
        target.listEnseigne = null;
    }
}
