/*
 * Shows one day cell per Calendar item, all inflated from calendar_layout, and gives every holder
 * the same fragment, mode and line. Because the raw BaseListAdapter type returns items as Object,
 * bindHolder casts each one to Calendar.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.TraficInfosLigne;
import com.teldatec.sncf.holders.CalendarHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseListAdapter {

	Context context;
	Fragment fragment;
	int mode;
	TraficInfosLigne ligne = null;
	
	public CalendarAdapter(List<Calendar> items,
			Fragment fragment, int mode, TraficInfosLigne ligne) {
		super(items);
		// The context comes from the fragment's activity at construction time, and createHolder
		// later uses it to read display metrics.
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.mode = mode;
		this.ligne = ligne;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((CalendarHolder) holder, position);
	}

	public CalendarHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

		
		return new CalendarHolder(view, fragment, mode);
	}

	public void bindHolder(CalendarHolder holder, int position) {
		// Every day cell receives the same ligne that was given to the constructor.
		holder.showDay((Calendar) getItem(position), ligne);
	}
	
	@Override
	public int getItemViewType(int position) {
		// All cells share one view type, so they also share one recycling pool.
		return R.layout.calendar_layout;
	}
}
