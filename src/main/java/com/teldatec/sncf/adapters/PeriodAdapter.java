/*
 * Fills a list view with periods, each row showing the begin and end of one period as formatted
 * date-times inside a localized sentence. Rows are recycled through a holder stored in the view
 * tag.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Period;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PeriodAdapter extends ArrayAdapter<Period> {
    Context context;
    int layoutResId;


    public PeriodAdapter(Context context, int layoutResourceId, List<Period> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PeriodViewHolder holder = null;

        // Inflates the row and caches the text_period TextView only for a fresh row; recycled rows
        // take their holder back from the tag.
        if(row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResId, parent, false);
            holder = new PeriodViewHolder();
            holder.textView = (TextView)row.findViewById(R.id.text_period);
            row.setTag(holder);
        }
        else
        {
            holder = (PeriodViewHolder)row.getTag();
        }

        // Fixed French-locale pattern. 'HH' counts hours 0 to 23, so five past midnight prints as
        // 00:05.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy' 'HH':'mm", Locale.FRANCE);
        // Both ends use the same pattern, with two-digit day, month and year followed by two-digit
        // hours and minutes, so each formatted value always has a fixed width of fourteen
        // characters: 8 for the date, 1 for the space and 5 for the time.
        String dateBegin = format.format(getItem(position).getBegin());
        String dateEnd = format.format(getItem(position).getEnd());

        // The date_info_2 string receives the begin text as its first argument and the end text as
        // its second.
        String toDisp = String.format(context.getResources().getString(R.string.date_info_2),dateBegin, dateEnd);
        holder.textView.setText(toDisp);

        return row;
    }

    static class PeriodViewHolder
    {
        TextView textView;
    }
}
