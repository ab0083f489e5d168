/*
 * Shows each Service of the results as a row, with its display name in txtServiceName, using the
 * layout given at construction.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Service;

/**
 * Rows of the service search results: the service name.
 */
public class ServiceAdapter extends ArrayAdapter<Service> {
    int layoutResId;

    public ServiceAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a null convertView inflates a new one; either
        // way the layout must contain txtServiceName.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        ((TextView) row.findViewById(R.id.txtServiceName)).setText(getItem(position).getDisplayName());
        return row;
    }
}
