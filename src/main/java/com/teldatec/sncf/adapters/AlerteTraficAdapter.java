/*
 * Shows a list of lines grouped by network, where the first row of each network group gets a
 * header layout and the others a plain layout. getItemViewType returns a layout resource id, and
 * createHolder inflates that id directly, so view type and layout are the same value. Every holder
 * receives the shared listener for toggle and selection events, and bindHolder tells it whether
 * its row closes a network group.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.holders.AlerteTraficListViewHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class AlerteTraficAdapter extends BaseListAdapter {

	private AlerteTraficAdapter.AlerteTraficListener mListener;
	
	public AlerteTraficAdapter(List<Ligne> items, AlerteTraficAdapter.AlerteTraficListener listener) {
		super(items);

		mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((AlerteTraficListViewHolder) holder, position);
	}
	
	public AlerteTraficListViewHolder createHolder(ViewGroup parent,int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new AlerteTraficListViewHolder(view, mListener);
	}

	public void bindHolder(AlerteTraficListViewHolder holder, int position) {
		// ligneLast is true for every row except the final one, and the && short-circuit then
		// keeps getItem(position + 1) from reading past the end.
		boolean ligneLast = position == getItemCount() - 1 ? false : true;
		// With networks A, A, B, row 1 gets true because the next row changes network, while rows
		// 0 and 2 get false.
		holder.bindLigne((Ligne) getItem(position),ligneLast && !((Ligne) getItem(position)).getNetwork().equals(((Ligne) getItem(position+1)).getNetwork()));
	}

	
	public interface AlerteTraficListener {
		void onAlerteToggled(Ligne ligne, boolean isChecked, SwitchCompat switchCompat, ProgressBar progressBar);
		void onLigneSelected(Ligne ligne);
	}
	
	@Override
	public int getItemViewType(int position) {
		// With networks A, A, B, positions 0 and 2 get the header layout and position 1 the plain
		// one.
		return (position != 0 && (((Ligne) getItem(position-1)).getNetwork().equals(((Ligne) getItem(position)).getNetwork())))? R.layout.fragment_alerte_trafic_list_item : R.layout.fragment_alerte_trafic_list_item_with_header;
	}
}
