/*
 * Shows a RecyclerView list of map drawer groups, each row holding a title, an expand icon, a
 * check icon and a nested list driven by a CartoDrawerChildAdapter that is rebuilt on every bind.
 * Tapping the icon area toggles the group's sub-list visibility. Tapping the check area toggles
 * the group, copies that state to all its sub-items, then adds or removes their places on the map.
 * The map methods rely on the fields set by initMapData, so it must be called before any check tap
 * reaches addItemToMap or removeItemFromMap. Child adapters call back into these public map
 * methods and refresh this adapter when a child is unchecked.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.CartoDrawerItem;
import com.teldatec.sncf.holders.CartoDrawerGroupViewHolder;
import com.teldatec.sncf.telbetia.converter.PoiConverter;
import com.teldatec.sncf.telbetia.rest.mapmodel.LayerDto;
import com.teldatec.sncf.telbetia.rest.mapmodel.MapCluster;
import com.teldatec.sncf.telbetia.rest.mapmodel.Place;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import io.telbetia.sdk.overlay.ClusterOptions.ClusterType;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.view.TelbetiaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartoDrawerAdapter extends RecyclerView.Adapter {

    private static final String TAG = CartoDrawerAdapter.class.getSimpleName();

    private Context context;
    /**
     * Drawer groups in display order. The list given to the constructor or to setItems replaces
     * this empty default, and child adapters index into this same list.
     */
    private List<CartoDrawerItem> items = new ArrayList<>();
    /**
     * Holds the view most recently inflated by createItemHolder; each call overwrites it.
     */
    private View rowView;
    private TelbetiaView mapView;
    /**
     * Route places, scanned by type id to find the ones that belong to a drawer item.
     */
    private List<Place> routeItems;
    private Map<String, MapCluster> stopsByKey;
    private Map<String, LayerDto> segmentsByKey;
    private ClusterType sdkConfig;
    /**
     * Map items already drawn, searched by id in findLayerById when a place has to be removed.
     */
    private List<MapItem> mapLayers;


    public CartoDrawerAdapter(Context context, List<CartoDrawerItem> itemsCarto) {

        this.context = context;
        this.items = itemsCarto;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItemHolder((CartoDrawerGroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public CartoDrawerGroupViewHolder createItemHolder(ViewGroup parent, int viewType) {

        rowView = LayoutInflater.from(context).inflate(R.layout.item_carto_drawer, parent, false);

        CartoDrawerGroupViewHolder cardioGroupViewHolder = new CartoDrawerGroupViewHolder(rowView);

        return cardioGroupViewHolder;
    }

    public void bindItemHolder(final CartoDrawerGroupViewHolder holder, int position) {

        CartoDrawerItem item = items.get(position);
        holder.title.setText(item.getTitle());

        // A new child adapter is made on every bind so the nested list reflects the group now at
        // this position. It gets the full list and this index, plus this adapter for map
        // callbacks.
        final CartoDrawerChildAdapter adapter = new CartoDrawerChildAdapter(context, items, position, this);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(context);

        holder.subItems.setAdapter(adapter);
        holder.subItems.setLayoutManager(layoutManager);

        // One flag picks both the arrow icon and whether the nested list is shown, so the two stay
        // in step.
        if(item.isRecyclerVisible()) {

            holder.icon.setImageDrawable(loadIcon(item.getIconExpandId()));
            holder.subItems.setVisibility(View.VISIBLE);

        } else {

            holder.icon.setImageDrawable(loadIcon(item.getIconNotExpandId()));
            holder.subItems.setVisibility(View.GONE);
        }

        if(item.isCheckState()) {

            holder.check.setImageDrawable(loadIcon(R.drawable.check__carto_));

        } else {

            // A transparent color resource is loaded as the drawable, which leaves the check slot
            // empty.
            holder.check.setImageDrawable(loadIcon(android.R.color.transparent));
        }

        holder.iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time rather than captured at bind time, because
                // rows can move after binding.
                CartoDrawerItem currentItem = items.get(holder.getAdapterPosition());

                currentItem.switchRecyclerVisibility();

                // Refreshing the whole list rebinds every row, which also rebuilds the child
                // adapters with their new visibility.
                notifyDataSetChanged();
            }
        });

        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CartoDrawerItem currentItem = items.get(holder.getAdapterPosition());

                currentItem.switchCheckState();

                // The group's state was toggled just above, so this reads the new value. Checking
                // a group checks every sub-item and puts their places on the map. Unchecking
                // clears them all and takes their places off.
                if(currentItem.isCheckState()) {

                    for(CartoDrawerItem item : currentItem.getSubItems()) {

                        item.setCheckState(true);
                    }

                    addSubItemsToMap(currentItem.getSubItems());

                } else {

                    for(CartoDrawerItem item : currentItem.getSubItems()) {

                        item.setCheckState(false);
                    }

                    removeSubItemsFromMap(currentItem.getSubItems());
                }

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Cette méthode permet de retourner une image a partir d'un id
     *
     * @param drawableId L'identifiant de l'image
     * @return L'image
     */
    private Drawable loadIcon(int drawableId) {
        return ContextCompat.getDrawable(this.context, drawableId);
    }

    /**
     * Replaces the whole group list and redraws. Child adapters built after this index into the
     * new list.
     */
    public void setItems(List<CartoDrawerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeSubItemsFromMap(List<CartoDrawerItem> items) {

        for(CartoDrawerItem item : items) {

            removeItemFromMap(item);
        }
    }

    /**
     * Finds each route place whose type id equals the item id, looks up the drawn map item by that
     * place's id, and asks the map view to remove it. It needs routeItems, mapLayers and mapView
     * from initMapData.
     */
    public void removeItemFromMap(CartoDrawerItem item) {

        for(Place place : routeItems) {

            if(place.getTypeId().equals(item.getId())) {

                MapItem layerToDelete = findLayerById(place.getPlaceId());
                mapView.removeMapItem(layerToDelete);
            }
        }
    }

    public void addSubItemsToMap(List<CartoDrawerItem> items) {

        for(CartoDrawerItem item : items) {

            addItemToMap(item);
        }
    }

    /**
     * Each place whose type id equals the item id is converted to a map item, using the stored
     * cluster type and the stop and segment lookups, and then added to the map. Several places can
     * match one item, giving several map items.
     */
    public void addItemToMap(CartoDrawerItem item) {

        for(Place place : routeItems) {

            if(place.getTypeId().equals(item.getId())) {

                MapItem poi = PoiConverter.toPoi(place, sdkConfig, stopsByKey, segmentsByKey);

                mapView.addMapItem(poi);
            }
        }
    }

    /**
     * Linear scan of mapLayers that returns the first item whose id equals the given id, or null
     * when none match.
     */
    private MapItem findLayerById(String id) {

        MapItem result = null;

        for(MapItem item : mapLayers) {

            if(item.getId().equals(id)) {

                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Stores the map view and the lookup data that the add and remove methods use. It keeps only
     * the references it is given.
     */
    public void initMapData(TelbetiaView mapView, List<Place> routeItems, Map<String, MapCluster> stopsByKey, Map<String, LayerDto> segmentsByKey, ClusterType sdkConfig, List<MapItem> mapLayers) {

        this.mapView = mapView;
        this.routeItems = routeItems;
        this.stopsByKey = stopsByKey;
        this.segmentsByKey = segmentsByKey;
        this.sdkConfig = sdkConfig;
        this.mapLayers = mapLayers;
    }
}
