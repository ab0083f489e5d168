/*
 * Turns AppSNCF items into list rows that show a name, a description and a remote picture. Rows
 * are recycled through a holder kept in the view's tag, so view lookups run only when a row is
 * first inflated.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AppSNCF;

public class AppSNCFAdapter extends ArrayAdapter<AppSNCF> {

	Context context;
	int layoutId;

	public AppSNCFAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are cached in a holder stored as the tag, which the else branch reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new AppViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.goToApp = (TextView) convertView.findViewById(R.id.goToApp);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		holder.title.setText(getItem(position).getName());
		holder.description.setText(getItem(position).getDescription());
		// Glide loads the picture URL asynchronously, scales it with fitCenter and ties the
		// request to the parent's context.
		Glide.with(parent.getContext())
			.load(getItem(position).getPictureUrl())
			.fitCenter()
			.into(holder.picture);
		
		return convertView;
	}

	static class AppViewHolder {
		ImageView picture;
		TextView title;
		TextView description;
		TextView goToApp;
	}
}
