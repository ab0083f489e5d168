/*
 * Renders the steps of a route sheet, choosing each row's layout from its place in the list and
 * the step's type. Each bind passes the holder its previous and next steps. An EtapeHolder is
 * registered on the default EventBus when it binds the step flagged first. It is unregistered
 * whenever its view leaves the window or is recycled, so a holder reused for another row stops
 * receiving events.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.EtapeRecycler;
import com.teldatec.sncf.beans.itineraire.FeuilleDeRoute;
import com.teldatec.sncf.holders.EtapeHolder;
import com.teldatec.sncf.listeners.EtapeListener;
import com.teldatec.sncf.listeners.LoadingListener;
import com.teldatec.sncf.listeners.RefreshListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FeuilleDeRouteAdapter extends BaseListAdapter {
    private final RefreshListener stepStateListener;
    private final EtapeListener stepActionListener;
    private LoadingListener stepInfoListener;
    private FeuilleDeRoute feuilleDeRoute;

    /**
     * All four collaborators are passed to every EtapeHolder the adapter creates; the adapter
     * itself only reads the step list.
     */
    public FeuilleDeRouteAdapter(EtapeListener stepActionListener, List<EtapeRecycler> listSteps, LoadingListener stepInfoListener,
                                 RefreshListener stepStateListener, FeuilleDeRoute feuilleDeRoute) {
        super(listSteps);
        this.stepActionListener = stepActionListener;
        this.feuilleDeRoute = feuilleDeRoute;
        this.stepInfoListener = stepInfoListener;
        this.stepStateListener = stepStateListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindStepHolder((EtapeHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createStepHolder(viewGroup, i);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Runs for every holder leaving the window, whether it registered or not.
        unsubscribeOnDetach((EtapeHolder) holder);

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unsubscribeOnRecycle((EtapeHolder) holder);
    }

    public EtapeHolder createStepHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // viewType is the layout id chosen by getItemViewType: unique, start, end, walk or
        // vehicle.
        return new EtapeHolder(view, stepActionListener, stepInfoListener, feuilleDeRoute, stepStateListener);
    }

    public void bindStepHolder(EtapeHolder holder, int position) {
        EtapeRecycler etapeRecycler = (EtapeRecycler) getItem(position);
        EtapeRecycler etapePrev = null, stepNext = null;
        // Row 0 has no previous step, so etapePrev stays null there.
        if (position > 0) {
            etapePrev = (EtapeRecycler) getItem(position - 1);
        }
        if (position + 1 < getItemCount() - 1) {
            stepNext = (EtapeRecycler) getItem(position + 1);
        }

        // The isRegistered check stops the same holder from being registered twice when it rebinds
        // the first step; registering an already registered subscriber raises an error in
        // EventBus.
        if (etapeRecycler.isFirst() && !EventBus.getDefault().isRegistered(holder)) {
            Log.d("FeuilleDeRouteAdapter", "subscribe to onAddAlertItineraireFinishEvent");
            EventBus.getDefault().register(holder);
        }
        holder.bind(etapeRecycler, stepNext, etapePrev);
    }

    @Override
    public int getItemViewType(int position) {
        // Rules are tried in order. A one-row list uses the unique layout; otherwise row 0 gets
        // the start layout and the last row gets the end layout. Only rows in between look at the
        // step type, matched exactly against "Walk". With 4 rows, a "Walk" step at row 3 still
        // gets the end layout, while at row 1 it gets the walk layout.
        Etape etape = ((EtapeRecycler) getItem(position)).getEtape();
        if (position == 0 && position == getItemCount() - 1)
            return R.layout.item_itineraire_detail_step_unique;
        else if (position == 0)
            return R.layout.item_itineraire_detail_debut;
        else if (position == getItemCount() - 1)
            return R.layout.item_itineraire_detail_fin;
        else if (etape.getType().equals("Walk"))
            return R.layout.item_itineraire_detail_etape_marche;
        else
            return R.layout.item_itineraire_detail_etape_vehicule;
    }

    public void unsubscribeOnDetach(EtapeHolder holder) {
        Log.d("FeuilleDeRouteAdapter", "unsubscribe to onAddAlertItineraireFinishEvent on ViewDetachedFromWindow");
        EventBus.getDefault().unregister(holder);
    }

    public void unsubscribeOnRecycle(EtapeHolder holder) {
        Log.d("FeuilleDeRouteAdapter", "unsubscribe to onAddAlertItineraireFinishEvent onViewRecycled");
        EventBus.getDefault().unregister(holder);
    }
}
