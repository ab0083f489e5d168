/*
 * Shows favourite station pairs in a RecyclerView where rows can be dragged to reorder and swiped
 * to delete, keeping the adapter's items list and the database in step. A move shifts the item one
 * slot at a time in the list, then tells the database to swap the two end favourites. A swipe
 * deletes the favourite from the database and the list, and offers a Snackbar undo that puts it
 * back in both. A collapsed flag caps the visible count at three, while getFullItemCount still
 * reports the whole list.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.touch.ItemTouchActions;
import com.teldatec.sncf.holders.FavorisHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.Collections;
import java.util.List;

public class FavorisAdapter extends BaseListAdapter implements ItemTouchActions {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindFavorisHolder((FavorisHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFavorisHolder(viewGroup, i);
    }
    Context context;
    private final FavorisListener listener;
    private final RecyclerView recyclerView;
    /*
    Mode collapsed =  affiche seulement les 3 premières lignes
     */
    private boolean collapsed = true;

    public FavorisAdapter(Context context, FavorisListener favorisListener, List<Favoris> favorisList, RecyclerView recyclerView) {
        super(favorisList);
        this.context = context;
        this.listener = favorisListener;
        this.recyclerView = recyclerView;

    }

    /**
     * viewType is the layout id returned by getItemViewType, so it is inflated directly.
     */
    public FavorisHolder createFavorisHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new FavorisHolder(view, listener, parent.getContext());
    }

    public void bindFavorisHolder(FavorisHolder holder, int position) {
        holder.bindFavoris((Favoris) getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_favoris;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Source and target are read before the list is shuffled, because the database swap below
        // needs the items that sat at the two ends of the drag.
        Favoris source = (Favoris) getItem(fromPosition);
        Favoris target = (Favoris) getItem(toPosition);

        // swap
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        DatabaseHelper.getInstance(context).logDbState("BEFORE MOVE move list position "+fromPosition+" to"+toPosition);
        DatabaseHelper.getInstance(context).swapFavorisPositions(source, target);
        DatabaseHelper.getInstance(context).logDbState("AFTER MOVE");
    }

    @Override

    public void onItemSwiped(final int position) {
        // Captured as a final local so the undo listener can restore the same favourite at the
        // same index after the row is gone.
        final Favoris removedFavoris = (Favoris) getItem(position);
        DatabaseHelper.getInstance(context).logDbState("BEFORE DELETE at list position "+position+
                " (db : "+
                (removedFavoris.getGareDepart() != null ? removedFavoris.getGareDepart().getCodeTR3A() : "NULL")+","+
                (removedFavoris.getGareArrive() != null ? removedFavoris.getGareArrive().getCodeTR3A() : "NULL")+
                ")");
        // The database row is removed first, by its departure and arrival stations, before the
        // list entry is dropped.
        DatabaseHelper.getInstance(context).removeFavoris(removedFavoris.getGareDepart(), removedFavoris.getGareArrive());
        removeItem(position);
        Snackbar snackbar = Snackbar.make(recyclerView, "Le favori \"" + removedFavoris.getGareDepart().getName() + "\" a été supprimé", Snackbar.LENGTH_LONG);
        snackbar.setAction("Annuler", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo re-inserts into the list at the captured index, then re-adds the record to
                // the database.
                items.add(position, removedFavoris);
                DatabaseHelper.getInstance(context).addFavoris(removedFavoris.getGareDepart(), removedFavoris.getGareArrive());
                // Skipped when the restored item is now last in the list, since no following item
                // exists to swap positions with.
                if(position < items.size()-1){
                    DatabaseHelper.getInstance(context).swapFavorisPositions(
                            (Favoris)getItem(position),
                            (Favoris)getItem(position + 1)
                    );
                }
                DatabaseHelper.getInstance(context).logDbState("AFTER add");
                // Collapsed mode with more than 3 favourites keeps the count at 3, so rows are
                // rebound instead of inserted. An undo at position 1 rebinds rows 1 and 2.
                if (!collapsed || items.size() <= 3)
                    notifyItemInserted(position);
                else
                    //force re-render if item was above position 3
                    notifyItemRangeChanged(position, 3 - position);
            }
        });
        snackbar.show();

    }

    /**
     * Only stores the flag. Nothing is notified here, so the caller must refresh the list for the
     * new count to show.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public int getItemCount() {
        // Collapsed with 5 favourites this returns 3; with 2 it returns 2. Expanded, it returns
        // the full size.
        return collapsed ? Math.min(3, super.getItemCount()) : super.getItemCount();
    }

    /**
     * Bypasses the collapsed cap and reports every favourite held by the base list.
     */
    public int getFullItemCount() {
        return super.getItemCount();
    }

    /**
     * Callbacks given to each FavorisHolder: one for a tap on a favourite and one for a
     * bus-substitution check request.
     */
    public interface FavorisListener {

        void onFavorisClicked(Favoris item);
        void onBusSubstitutionChecked(RequestCheckBusSubstitution favorisBusSubstitution);
    }
}
