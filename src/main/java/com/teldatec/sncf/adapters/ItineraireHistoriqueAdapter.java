/*
 * Shows past itinerary searches as departure and arrival rows in a RecyclerView and lets the user
 * open or delete them. Each holder reads from the adapter's items list by position, so clicks and
 * binding see whatever list is current. Swiping a row deletes that search from the database and
 * the list, then offers an undo through a snackbar. The undo reinserts the saved entry and reloads
 * the whole history from the database. The context is taken from the parent when a holder is
 * created, and the swipe path relies on it having been set.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Historique;
import com.teldatec.sncf.beans.itineraire.InfoHolderLieu;
import com.teldatec.sncf.beans.itineraire.ItiHisto;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.touch.ItemTouchActions;

import java.util.ArrayList;
import java.util.List;

public class ItineraireHistoriqueAdapter extends RecyclerView.Adapter implements ItemTouchActions {

    private Context context;
    /**
     * Replaced wholesale by the constructor, updateItems and the undo action. Holders index into
     * it by adapter position.
     */
    private List<InfoHolderLieu> items = new ArrayList<>();
    private HistoriqueClickListener listener;
    private View anchorView;

    private final RecyclerView recyclerView;

    public interface HistoriqueClickListener {
        void onItemClicked(InfoHolderLieu lieu);
    }

    public ItineraireHistoriqueAdapter (RecyclerView recyclerView, List<InfoHolderLieu> items, HistoriqueClickListener listener, View anchorView) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.listener = listener;
        this.anchorView = anchorView;
    }

    /**
     * Swaps the list and the snackbar anchor without notifying the RecyclerView, so the caller has
     * to request a refresh.
     */
    public void updateItems(List<InfoHolderLieu> items, View anchorView) {
        this.items = items;
        this.anchorView = anchorView;
    }

    public ItineraireHistoriqueVH createHistoriqueHolder(ViewGroup parent, int viewType) {
        // The context captured here is later used for database access and string lookups in
        // onItemSwiped.
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_itineraire_historique, parent, false);
        return new ItineraireHistoriqueVH(view, listener);
    }

    public void bindHistoriqueHolder(ItineraireHistoriqueVH holder, int position) {
        holder.bindData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoriqueHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoriqueHolder((ItineraireHistoriqueVH) holder, position);
    }

    /**
     * Moves are ignored; only swipes change the list.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemSwiped(int position) {
        // The entry is read from the database before it is deleted, so the undo action can
        // reinsert the same search.
        final ItiHisto itiHisto = DatabaseHelper.getInstance(context).getLatestSearch(items.get(position));
        // The snackbar uses the anchor as it is at swipe time, even if updateItems replaces the
        // field afterwards.
        final View snackbarAnchor = anchorView;
        DatabaseHelper.getInstance(context).deleteLatestSearch(items.get(position));
        // The in-memory list is brought in line with the deletion before the full redraw.
        items.remove(position);
        notifyDataSetChanged();
        // Deleted search can be restored through the snackbar action
        Snackbar.make(snackbarAnchor, context.getString(R.string.itineraire_suppr_histo_message), Snackbar.LENGTH_LONG)
                .setAction(context.getString(R.string.itineraire_suppr_histo_cancel), new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                // Undo reinserts the saved entry and then reloads the full history. The restored
                // order therefore comes from the database, not from the position that was swiped.
                DatabaseHelper.getInstance(context).insertItiHisto(itiHisto);
                Historique historique = DatabaseHelper.getInstance(context).getHistorique();
                items = historique.getHistorique();
                notifyDataSetChanged();
             }
         }).show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class so that holders read the adapter's current items list.
     */
    public class ItineraireHistoriqueVH extends RecyclerView.ViewHolder {
        @Bind(R.id.item_itineraire_historique_depart)
        TextView depart;
        @Bind(R.id.item_itineraire_historique_arrivee)
        TextView arrivee;

        private HistoriqueClickListener listener = null;

        public ItineraireHistoriqueVH(View itemView, HistoriqueClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        @OnClick(R.id.item_itineraire_historique_layout)
        public void onClickItemHistorique(){
            // A click while the row has no adapter position, such as during a layout change, is
            // ignored.
            int position = getAdapterPosition();
            if(listener != null && position != RecyclerView.NO_POSITION)
                listener.onItemClicked(items.get(position));
        }

        /**
         * Fills the two labels from the depart and arrivee place names of the item at pos.
         */
        public void bindData(int pos){
            InfoHolderLieu infoHolderLieu = items.get(pos);
            depart.setText(infoHolderLieu.getDepart().getNom());
            arrivee.setText(infoHolderLieu.getArrivee().getNom());
        }

    }

}
