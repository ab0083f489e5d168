/*
 * Holds one entry of an expandable drawer tree: two icon ids, a title, a check state, a visibility
 * flag for its child list, child entries, a child adapter, a display flag and an id. A new entry
 * starts checked, collapsed and displayed. A null child list passed to the constructor is replaced
 * by an empty one.
 */
package com.teldatec.sncf.beans;

import android.support.v7.widget.RecyclerView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.CartoDrawerChildAdapter;

import java.util.ArrayList;
import java.util.List;

public class CartoDrawerItem {
    /**
     * These are resource ids for the check drawable and the transparent unchecked state. They are
     * final but held per instance.
     */
    public final int CHECK = R.drawable.check__carto_;
    public final int UNCHECKED = android.R.color.transparent;
    private int iconExpandId;
    private int iconNotExpand;
    private String title;
    private boolean checkState;
    private CartoDrawerChildAdapter adapter;
    private boolean recyclerVisibility;
    private List<CartoDrawerItem> subItems;
    private boolean display;
    private String id;

    public CartoDrawerItem(int _id1, int _id2, String s, List<CartoDrawerItem> subList, String subId) {
        iconExpandId = _id1;
        iconNotExpand = _id2;
        title = s;
        checkState = true;
        recyclerVisibility = false;
        if (subList != null)
            subItems = subList;
        else
            subItems = new ArrayList<>();
        display = true;
        id = subId;
    }

    public int getIconExpandId() {
        return iconExpandId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void switchCheckState() {
        checkState = !checkState;
    }

    public void setCheckState(boolean desiredState) {
        checkState = desiredState;
    }


    public int getIconNotExpandId() {
        return iconNotExpand;
    }

    public boolean isRecyclerVisible() {
        return recyclerVisibility;
    }

    public void switchRecyclerVisibility() {
        recyclerVisibility = !recyclerVisibility;
    }

    /**
     * The call is ignored when there are no children, so an entry without sub items cannot be
     * expanded this way. switchRecyclerVisibility has no such check.
     */
    public void setRecyclerVisibility(boolean visible) {
        if (subItems.size() > 0)
            recyclerVisibility = visible;
    }

    public List<CartoDrawerItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<CartoDrawerItem> childs) {
        this.subItems = childs;
    }

    public void setAdapter(CartoDrawerChildAdapter adapterTmp) {
        this.adapter = adapterTmp;
    }

    /**
     * Returns the stored child adapter as a plain RecyclerView.Adapter. It is null until
     * setAdapter is called.
     */
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
