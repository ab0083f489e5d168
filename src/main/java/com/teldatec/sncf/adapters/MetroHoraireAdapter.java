/*
 * Fills list rows for metro lines, showing each line's pictogram or, lacking one, its name, plus
 * its directions as a single text. Rows are recycled through a ViewHolder stored in the row's tag.
 * getView sets the visibility of both line views and the directions text on every call, so a
 * reused row does not keep the previous line's content.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.LignePOI;

import java.util.List;

public class MetroHoraireAdapter extends ArrayAdapter<LignePOI> {

    Context context;
    int layoutResId;

    public MetroHoraireAdapter(Context context, int layoutResourceId,
                               List<LignePOI> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        LignePOI item = getItem(position);

        Drawable picto = item.getPicto(context);
        if (picto != null) {
            holder.txtLigneNum.setVisibility(View.GONE);
            holder.ligneNum.setVisibility(View.VISIBLE);
            holder.ligneNum.setImageDrawable(picto);
        } else {
            holder.txtLigneNum.setVisibility(View.VISIBLE);
            holder.ligneNum.setVisibility(View.GONE);
            holder.txtLigneNum.setText(item.getNom());
        }

        // Directions are joined with a comma. {"A", "B"} gives "A, B", and a list of any other
        // length shows only its first element followed by ", ".
        if (item.getDirections() != null && item.getDirections().length != 0) {
            String directions = item.getDirections()[0] + ", " + (item.getDirections().length == 2 ? item.getDirections()[1] : "");
            holder.departBus.setText(directions);
        } else {
            // A line without directions clears the text, so a recycled row does not keep the
            // previous line's directions.
            holder.departBus.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.ligneNum)
        ImageView ligneNum;
        @Bind(R.id.text_ligne_num)
        TextView txtLigneNum;
        @Bind(R.id.depart_bus)
        TextView departBus;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
