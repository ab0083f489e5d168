// Stand-in for Google Play services Maps (not servable here): a support Fragment whose view is a plain View
// holding an in-memory GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Callbacks waiting for the map, which exists while the fragment has its view. */
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        map = new GoogleMap(view);
        if (!pendingCallbacks.isEmpty()) {
            deliverMap();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        map.setMyLocationEnabled(false);
        map = null;
        super.onDestroyView();
    }

    /**
     * Null until the fragment's view is created.
     */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * The callback is answered on the main looper, once the map exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (map != null) {
            deliverMap();
        }
    }

    private void deliverMap() {
        handler.post(() -> {
            while (map != null && !pendingCallbacks.isEmpty()) {
                pendingCallbacks.remove(0).onMapReady(map);
            }
        });
    }
}
