/*
 * Supplies a fixed number of identical rows from monday_calendar_layout and binds nothing per
 * position. The count given to the constructor alone decides how many rows appear.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.holders.BaseViewHolder;

public class MondayCalendarAdapter extends RecyclerView.Adapter {

	private int count;

	public MondayCalendarAdapter(int count) {
		this.count = count;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View clv = LayoutInflater.from(parent.getContext()).inflate(R.layout.monday_calendar_layout, parent, false);
		return new BaseViewHolder(clv);
	}

	/**
	 * Left empty because every row is the same static layout with no per-position data.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	public int getItemCount() {
		return count;
	}

}
