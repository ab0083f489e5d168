/*
 * Lists Ascenseur items in a RecyclerView and alternates between two row layouts by position. The
 * layout resource id returned by getItemViewType is also what onCreateViewHolder inflates, and the
 * same holder type binds both layouts.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ascenseur;
import com.teldatec.sncf.holders.AscenceurListHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class AscenseurAdapter extends BaseListAdapter<Ascenseur,RecyclerView.ViewHolder>{

	public AscenseurAdapter(List<Ascenseur> items) {
		super(items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new AscenceurListHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AscenceurListHolder h = (AscenceurListHolder) holder;
		h.bindAscenseur(getItem(position));
	}
	
	@Override
	public int getItemViewType(int position) {
		// Even positions (0, 2, 4 and so on) use list_item_ascenceur, and odd positions use the
		// bis layout.
		return (position % 2 == 0)? R.layout.list_item_ascenceur : R.layout.list_item_ascenceur_bis;
	}
}
