/*
 * Connects SearchServiceResultFragment's type label, proximity label and result list to their ids
 * in a layout. bind fills the fields, and unbind sets them back to null once the view is gone. No
 * click handlers are attached.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class SearchServiceResultFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.mytrips.SearchServiceResultFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required and fails with this description if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.type, "field 'typeTextView'");
        target.typeTextView = finder.castView(view, R.id.type, "field 'typeTextView'");
        view = finder.findRequiredView(source, R.id.proximity, "field 'proximityTextView'");
        target.proximityTextView = finder.castView(view, R.id.proximity, "field 'proximityTextView'");
        view = finder.findRequiredView(source, R.id.listResult, "field 'listResult'");
        target.listResult = finder.castView(view, R.id.listResult, "field 'listResult'");
    }

    @Override public void unbind(T target) {
        target.typeTextView = null;
        target.proximityTextView = null;
        target.listResult = null;
    }
}
