/*
 * Lists TraficInfos items in a RecyclerView with alternating row layouts, picking either a station
 * variant or a line variant of each. The layout id from getItemViewType is inflated directly in
 * createHolder, and each holder receives the fragment and tag given to the adapter.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.TraficInfos;
import com.teldatec.sncf.holders.TraficInfosHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class TraficInfosAdapter extends BaseListAdapter {
	
	private Fragment fragment;
	private String tag;
	/**
	 * It is boxed from the primitive constructor parameter, so it is never null when
	 * getItemViewType unboxes it.
	 */
	private Boolean isGare;
	Context context;

	public TraficInfosAdapter(List<TraficInfos> items, Fragment fragment, String tag, boolean isGare) {
		super(items);

		this.fragment = fragment;
		this.tag = tag;
		this.isGare = isGare;
		this.context = fragment.getActivity();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((TraficInfosHolder) holder, position);
	}

	public TraficInfosHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new TraficInfosHolder(view, fragment, tag);
	}

	public void bindHolder(TraficInfosHolder holder, int position) {
		holder.bindTraficInfos((TraficInfos) getItem(position));
	}
	
	@Override
	public int getItemViewType(int position) {
		// There are four layouts in all: when isGare is true, position 0 uses
		// item_trafic_info_list_gare and position 1 the bis_gare layout; otherwise the same parity
		// picks between the plain pair.
		if (isGare){
			return (position % 2 == 0)? R.layout.item_trafic_info_list_gare : R.layout.item_trafic_info_list_bis_gare;
		} else {
			return (position % 2 == 0)? R.layout.item_trafic_info_list : R.layout.item_trafic_info_list_bis;
		}
	}
}
