/*
 * Builds a home menu from two parallel resource arrays, one of titles and one of icons, which the
 * constructor reads once. The row count comes from the titles array, so position n takes the n-th
 * title and the n-th icon, and the icons array needs at least as many entries. Rows are recycled
 * through a holder stored in the view's tag.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;

public class TransilienHomeAdapter extends BaseAdapter {

	Context context;
	private TypedArray titles;
	private TypedArray icons;

	public TransilienHomeAdapter(Context context) {
		this.context = context;
		titles = context.getResources().obtainTypedArray(R.array.transilien_listening_home_titles);
		icons = context.getResources().obtainTypedArray(R.array.transilien_listening_home_icons);
	}

	@Override
	public int getCount() {
		return titles.length();
	}

	@Override
	public Object getItem(int position) {
		return titles.getString(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id because the rows are fixed by resources.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.transilien_listening_home_item, parent, false);
			holder = new HomeItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemHolder) convertView.getTag();
		}
		
		holder.title.setText(titles.getString(position));
		// Screen readers announce the title followed by the word bouton.
		convertView.setContentDescription(titles.getString(position)+" bouton");
		// An entry with no resource id yields the default -1, which is passed on to
		// setImageResource.
		holder.icon.setImageResource(icons.getResourceId(position, -1));
		
		return convertView;
	}
	
	static class HomeItemHolder {
		ImageView icon;
		TextView title;
	}
}
