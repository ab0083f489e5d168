/*
 * Fills a list view with stations, showing each one's display name in a row inflated from the
 * layout id given at construction.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;

import java.util.List;

public class GareAdapter extends ArrayAdapter<Gare> {
    Context context;
    int layoutResId;


    public GareAdapter(Context context, int layoutResourceId, List<Gare> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        GareViewHolder holder = null;

        // A fresh row is inflated once and its TextView cached in the tag; a recycled row takes
        // that cached holder back, so the layout must contain txtGareName.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResId, parent, false);
            holder = new GareViewHolder();
            holder.textView = (TextView) row.findViewById(R.id.txtGareName);
            row.setTag(holder);
        } else {
            holder = (GareViewHolder) row.getTag();
        }


        String toDisp = getItem(position).getDisplayName();
        holder.textView.setText(toDisp);

        return row;
    }

    /**
     * Holds the looked-up TextView so that scrolling does not repeat findViewById for each row.
     */
    static class GareViewHolder {
        TextView textView;
    }


}
