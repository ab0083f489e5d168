/*
 * Supplies navigation drawer rows from DrawerModel entries, each with an icon and a title. The row
 * at selectedIndex is drawn in peacock blue and described to screen readers as the active tab; the
 * other rows are drawn in black. A separator is shown only on the row whose title equals one
 * specific string resource. setSelectedIndex moves the highlight and redraws the list.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.DrawerModel;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<DrawerModel> {

    private static final String TAG = DrawerAdapter.class.getSimpleName();

    private Context context;

    /**
     * Position drawn as the active screen; compared with each row's position in getView.
     */
    private int selectedIndex;

    private LayoutInflater inflater;
    /***************
     * Constructor *
     ***************/

    public DrawerAdapter(Context context, int selectedIndex, ArrayList<DrawerModel> drawerContent) {

        // Rows never use the layout passed to the superclass, because getView inflates its own.
        // The list is passed on so that getItem and the count work.
        super(context, R.layout.calendar_spinner_layout, drawerContent);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedIndex = selectedIndex;
    }

    /*****************************
     * Adapter required methods *
     *****************************/

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder holder = null;

        // Inflate and bind UI
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.drawer_item_layout, parent, false);
            holder = new DrawerItemHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.textViewDrawerTitle);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageViewDrawerPicto);
            holder.separatorView = convertView.findViewById(R.id.viewSeparator);

            convertView.setTag(holder);

        } else {

            // Recycled rows carry their holder in the view tag, which avoids repeating the
            // findViewById lookups.
            holder = (DrawerItemHolder) convertView.getTag();
        }

        // Bind item content with holders properties
        holder.iconView.setImageResource(getItem(position).getImage());
        holder.titleView.setText(getItem(position).getTitle());

        // Color for active screen
        if(selectedIndex == position) {

            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.peacock_blue));

            // Screen readers get the title plus a French suffix that marks it as the active tab
            // button; other rows get only the button suffix.
            convertView.setContentDescription(holder.titleView.getText().toString() + " onglet actif bouton");

        } else {

            holder.titleView.setTextColor(ContextCompat.getColor(context, android.R.color.black));

            convertView.setContentDescription(holder.titleView.getText().toString() + " bouton");
        }

        // Set right visibility for separators
        holder.separatorView.setVisibility(getItem(position).getTitle().equals(context.getResources().getString(R.string.drawer_item9)) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /*******************************
     * Getters and setters methods *
     *******************************/

    public void setSelectedIndex(int selectedIndex) {

        // Only the index changes, and notifyDataSetChanged rebinds every visible row so the old
        // highlight is cleared.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /************
     * Holders *
     ***********/

    public static class DrawerItemHolder {

        ImageView iconView;
        TextView titleView;
        View separatorView;
    }
}
