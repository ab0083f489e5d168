/*
 * Home screen that hosts the favourite stations and three news tabs, and keeps the filtered news
 * list that MesActusTab reads. News is loaded from the home content in onCreate, on
 * pull-to-refresh and in refreshAll. showActus keeps the current items that are critical or match
 * a favourite, stores them in actus and posts ReloadActusEvent. A pull also posts reload events
 * for the blog and Twitter tabs. The refresh spinner ends on TabRefreshedEvent, on
 * TwitterTabReadyToken, or on a load error. These events arrive only between onStart and onStop,
 * while the fragment is registered on EventBus.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.cache.CacheType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.RequestListener;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Actu;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.events.ReloadActusEvent;
import com.teldatec.sncf.events.ReloadBlogEvent;
import com.teldatec.sncf.events.ReloadTwitterTabEvent;
import com.teldatec.sncf.events.TabRefreshedEvent;
import com.teldatec.sncf.events.TwitterTabReadyToken;
import com.teldatec.sncf.fragments.mytrips.mes_actus.BlogTab;
import com.teldatec.sncf.fragments.mytrips.mes_actus.MesActusTab;
import com.teldatec.sncf.fragments.mytrips.mes_actus.TwitterTab;
import com.teldatec.sncf.listeners.ActionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen "Mes trajets": the favourite stations above three news tabs (Mes actus, blogs,
 * Twitter). Pulling the screen down reloads the news and the feed of the tab shown.
 */
public class MyTripsFragment extends AbstractMyTripsFragment {

    /**
     * News of the home content that MesActusTab shows: current ones that are critical or name a
     * favourite station or line.
     */
    public ArrayList<Actu> actus = new ArrayList<>();

    private MesActusTab mesActusTab;

    /**
     * Tabs that reload their lines when the favourites change (BlogTab, TwitterTab, while resumed).
     */
    private final List<ActionListener> refreshables = new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the child manager restores the favourites fragment itself, so adding
        // it again would show it twice.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.favContainer, new MyStationFavFragment()).commit();
        }
        // Loading starts before any view exists; showActus needs only isAdded, and the tab learns
        // of the result through the event.
        loadActus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_trips, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the news here, and the two events ask the blog and
                // Twitter tabs to reload their feeds.
                loadActus();
                EventBus.getDefault().post(new ReloadBlogEvent());
                EventBus.getDefault().post(new ReloadTwitterTabEvent());
            }
        });

        FragmentTabHost tabHost = (FragmentTabHost) rootView.findViewById(R.id.tabHost);
        // The tabs live in the child fragment manager, so they are children of this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabFrameLayout);
        AppHelper.addTextTab(tabHost, getActivity(), getString(R.string.tab_mes_actus), MesActusTab.class, null);
        AppHelper.addTextTab(tabHost, getActivity(), getString(R.string.tab_blogs), BlogTab.class, null);
        AppHelper.addTextTab(tabHost, getActivity(), getString(R.string.tab_twitter), TwitterTab.class, null);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. The events are posted without sticky delivery, so a
        // refresh that ends while this fragment is stopped doesn't reach clearState.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void setMesActusTab(MesActusTab mesActusTab) {
        this.mesActusTab = mesActusTab;
    }

    /**
     * The live list is returned, not a copy, so callers add and remove their listeners in place.
     */
    public List<ActionListener> getRefreshables() {
        return refreshables;
    }

    /**
     * The favourites changed: the news and the lines of the feeds follow them.
     */
    public void refreshAll() {
        // Each registered listener is called after the news reload starts, without waiting for it.
        loadActus();
        for (ActionListener refreshable : refreshables) {
            refreshable.onAction();
        }
    }

    /**
     * Ends the pull-to-refresh state.
     */
    public void clearState() {
        // refreshLayout is null until onCreateView, and a load started in onCreate can fail before
        // then, so the null check is needed.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTabRefreshed(TabRefreshedEvent event) {
        clearState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTwitterTabReady(TwitterTabReadyToken token) {
        clearState();
    }

    /**
     * The news are the "actus" of the home content, the same request as the station banner.
     */
    private void loadActus() {
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_home_content));

        RequestEntry requestEntry = new RequestEntry(new RequestListener() {
            @Override
            public void onSuccess(WireMessage message, int requestId, boolean wasCached) {
                showActus(message);
            }

            @Override
            public void onFailure(WireMessage message, int requestId, boolean wasCached) {
                showActus(message);
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int requestId) {
                // An error only ends the spinner and keeps the previous actus.
                clearState();
            }
        }, request);

        RequestClient.getInstance().sendAsync(getActivity(), 10000, CacheType.CacheType_CACHE_AND_UPDATE.getValue(), 0, requestEntry);
    }

    private void showActus(WireMessage message) {
        // The answer may arrive after the fragment is gone; the check also protects the
        // getActivity calls in isFavoriteAvailable.
        if (!isAdded()) {
            return;
        }
        ArrayList<Actu> list = new ArrayList<>();
        if (message != null && message.getData() instanceof JSONObject) {
            JSONArray array = ((JSONObject) message.getData()).optJSONArray("actus");
            Date now = new Date();
            for (int i = 0; array != null && i < array.length(); i++) {
                Actu actu = new Actu(array.optJSONObject(i));
                // Kept only when both dates exist, now lies strictly between them, and the item is
                // critical or names a favourite station or line. Example: a critical item whose
                // end has passed is dropped.
                if (actu.getDateStart() != null && actu.getDateEnd() != null
                        && now.after(actu.getDateStart()) && now.before(actu.getDateEnd())
                        && (actu.isCritical() || isFavoriteAvailable(actu.getTr3a(), actu.getLignes()))) {
                    list.add(actu);
                }
            }
        }
        // The field gets a new list instead of being cleared, so anyone holding the old list keeps
        // it unchanged.
        actus = list;
        // Posted even for an empty list, so the tab clears news that no longer applies.
        EventBus.getDefault().post(new ReloadActusEvent());
    }

    /**
     * Stations are checked first, and the line lookup runs only if no station matched; a null list
     * counts as no match. Example: with no stations and lines ["X"], only the line lookup decides.
     */
    private boolean isFavoriteAvailable(ArrayList<String> gareList, ArrayList<String> ligneList) {
        boolean result = false;
        if (gareList != null) {
            result = DatabaseHelper.getInstance(getActivity()).hasFavorisInGares(gareList);
        }
        if (!result && ligneList != null) {
            result = DatabaseHelper.getInstance(getActivity()).hasLignesInFavoris(getActivity(), ligneList);
        }
        return result;
    }
}
