/*
 * Binds the three view fields of HomeServicesFragment from its inflated layout by id, and clears
 * them on unbind so the fragment keeps no references to a destroyed view.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class HomeServicesFragment$$ViewBinder<T extends HomeServicesFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each required lookup fails with the quoted field name if its id is missing from the layout,
     * and castView assigns the found view to the field's type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txtStationName, "field 'txtStationName'");
        target.txtStationName = finder.castView(view, R.id.txtStationName, "field 'txtStationName'");
        view = finder.findRequiredView(source, R.id.listEnseigne, "field 'listEnseigne'");
        target.listEnseigne = finder.castView(view, R.id.listEnseigne, "field 'listEnseigne'");
        view = finder.findRequiredView(source, R.id.header_service_commerce, "field 'headerServiceCommerce'");
        target.headerServiceCommerce = finder.castView(view, R.id.header_service_commerce, "field 'headerServiceCommerce'");
    }

    @Override public void unbind(T target) {
        target.txtStationName = null;
        target.listEnseigne = null;
        target.headerServiceCommerce = null;
    }
}
