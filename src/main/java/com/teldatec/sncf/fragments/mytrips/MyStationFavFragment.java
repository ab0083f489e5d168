/*
 * Shows the user's favourite station pairs in a list, newest first, and opens a timetable or
 * bus-substitution screen when one is tapped. onCreateView loads the favourites from the provider
 * and builds the adapter with a listener. It also attaches a touch helper and sets the add and
 * collapse controls by item count. An adapter data observer repeats that visibility logic,
 * animates the list height on inserts and removals, and then calls refreshAll on the parent. The
 * collapsed flag is shared by the collapse button, the observer and animateHeight. The observer
 * casts getParentFragment to MyTripsFragment, so this fragment must be nested inside one.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ad4screen.sdk.A4S;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.FavorisAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.touch.TouchHelperCallback;
import com.teldatec.sncf.fragments.bussubstitution.fragments.BusSubstitutionContainerFragment;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;
import com.teldatec.sncf.provider.FavorisProvider;
import com.teldatec.sncf.provider.FavorisProviderImpl;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class MyStationFavFragment extends Fragment
{
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.btnCollapseFav)
    Button btnCollapseFav;

    @Bind(R.id.addFavImgBtn)
    ImageButton addFavImgBtn;

    @Bind(R.id.addFav)
    RelativeLayout addFav;

    FavorisAdapter adapter;
    /**
     * Starts true. The collapse button toggles it, and it is passed to animateHeight so the
     * adapter ends in this state after each height animation.
     */
    boolean collapsed = true;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_station_fav, container, false);

        // bind views
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));

        // load the favs
        FavorisProvider gp = FavorisProviderImpl.getInstance(getActivity());
        List<Favoris> favoris = gp.getFavoris();
        // Reverses the loaded order so the provider's last favourite is shown first.
        Collections.reverse(favoris);

        // init adapter
        adapter = new FavorisAdapter(getActivity(), new FavorisAdapter.FavorisListener()
        {
            @Override
            public void onFavorisClicked(Favoris favoris)
            {
                // count the station page usage
                Bundle extras = new Bundle();
                // Sends the string "+1" as device info through A4S on every favourite tap.
                extras.putString("nb_utilisation_page_gare", "+1");
                A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(extras);

                // Pushes onto the parent fragment because this fragment is nested inside it.
                AppHelper.pushFragmentWithDefaultAnim(MyTransilienFragment.newInstance(
                        favoris.getGareDepart(),
                        favoris.getGareArrive(),
                        false),
                        getParentFragment());
            }

            @Override
            public void onBusSubstitutionChecked(RequestCheckBusSubstitution request)
            {
                ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network; in that case a short toast
                // is shown instead of opening the bus substitution screen.
                if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                {
                    AppHelper.pushFragmentWithDefaultAnim(BusSubstitutionContainerFragment.newInstance(request), getParentFragment());
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }, favoris, recyclerView);
        recyclerView.setAdapter(adapter);

        // The list height changes with the item count and the collapse state, so it is not fixed.
        // Nested scrolling is disabled so the list does not scroll apart from its enclosing
        // layout.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        // callback for the item touch helper
        TouchHelperCallback callback = new TouchHelperCallback(adapter, true, true);
        // attachement of the itemTouchhelper to the recycler view
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // manage the view state
        if (adapter.getFullItemCount() < 4)
        {
            if(adapter.getFullItemCount() == 0)
            {
                addFav.setVisibility(View.VISIBLE);
            }
            else
            {
                addFav.setVisibility(View.GONE);
            }
            btnCollapseFav.setVisibility(View.GONE);
        }
        else
        {
            btnCollapseFav.setVisibility(View.VISIBLE);
            addFavImgBtn.setVisibility(View.VISIBLE);
            addFav.setVisibility(View.GONE);
        }

        // Keeps the controls and the list height in sync with later changes made through the
        // adapter, such as a removal or an undo.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
            {
                // An undo tapped after the view was destroyed finds the views unbound.
                if (recyclerView == null) return;
                // The height is read before the change is handled so animateHeight can animate
                // from the old size to the newly measured one.
                int startHeight = recyclerView.getMeasuredHeight();
                super.onItemRangeRemoved(positionStart, itemCount);
                // Passing collapsed makes the adapter end in the current collapse state when the
                // animation finishes.
                animateHeight(recyclerView, startHeight, adapter, collapsed);
                if (adapter.getFullItemCount() < 4)
                {
                    if(adapter.getFullItemCount() == 0)
                    {
                        addFav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        addFav.setVisibility(View.GONE);
                    }
                    btnCollapseFav.setVisibility(View.GONE);
                }
                else
                {
                    btnCollapseFav.setVisibility(View.VISIBLE);
                    addFav.setVisibility(View.GONE);
                }
                ((MyTripsFragment)(getParentFragment())).refreshAll();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount)
            {
                // No height animation here, since a range change keeps the item count. A non-empty
                // list under 4 items also re-shows addFavImgBtn.
                if (recyclerView == null) return;
                super.onItemRangeChanged(positionStart, itemCount);
                if (adapter.getFullItemCount() < 4)
                {
                    if(adapter.getFullItemCount() == 0)
                    {
                        addFav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        addFavImgBtn.setVisibility(View.VISIBLE);
                        addFav.setVisibility(View.GONE);
                    }

                    btnCollapseFav.setVisibility(View.GONE);
                }
                else
                {
                    btnCollapseFav.setVisibility(View.VISIBLE);
                    addFav.setVisibility(View.GONE);
                }

                ((MyTripsFragment)(getParentFragment())).refreshAll();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                if (recyclerView == null) return;
                int startHeight = recyclerView.getMeasuredHeight();
                super.onItemRangeInserted(positionStart, itemCount);
                // Same animate-then-update sequence as for removals; the small add button is shown
                // for every non-zero count.
                animateHeight(recyclerView, startHeight, adapter, collapsed);
                if (adapter.getFullItemCount() < 4)
                {
                    if(adapter.getFullItemCount() == 0)
                    {
                        addFav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        addFavImgBtn.setVisibility(View.VISIBLE);
                        addFav.setVisibility(View.GONE);
                    }
                    btnCollapseFav.setVisibility(View.GONE);
                }
                else
                {
                    btnCollapseFav.setVisibility(View.VISIBLE);
                    addFavImgBtn.setVisibility(View.VISIBLE);
                    addFav.setVisibility(View.GONE);
                }
                ((MyTripsFragment)(getParentFragment())).refreshAll();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // unbind nulls the bound views, which is what the observer's recyclerView null check
        // relies on.
        ButterKnife.unbind(this);
        rootView = null;
        adapter = null;
    }

    @OnClick(R.id.btnCollapseFav)
    public void onCollapseBtnClick(Button button)
    {
        // save the height before
        int startHeight = recyclerView.getMeasuredHeight();

        collapsed = !collapsed;

        // The target state is applied only while animateHeight measures the list synchronously, so
        // the measured height is the final one. Resetting to false right after keeps the adapter
        // uncollapsed while the animation runs, and its last frame applies the real state.
        adapter.setCollapsed(collapsed);
        animateHeight(recyclerView, startHeight, adapter, collapsed);
        adapter.setCollapsed(false);

        // The text and content description change together so accessibility services read the same
        // label that is shown.
        if (collapsed)
        {
            button.setText(R.string.see_all_fav);
            button.setContentDescription(getActivity().getString(R.string.see_all_fav));
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_bas_2, 0);
        }
        else
        {
            button.setText(R.string.see_less_fav);
            button.setContentDescription(getActivity().getString(R.string.see_less_fav));
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_haut_2, 0);
        }
    }

    @OnClick({R.id.addFavImgBtn, R.id.addFav})
    public void onAddFavClicked()
    {
        // Both add controls end here: the event is tracked, then AddFavStationFragment is pushed
        // on the parent with step-in and back animations.
        AppHelper.trackEvent("cta,ajout,gare_favorite", getParentFragment().getActivity().getApplication());
        AppHelper.pushFragmentWithAnims(AddFavStationFragment.newInstance(false),
                getParentFragment(),
                new int[] {R.anim.step_in, R.anim.step_out, R.anim.back_in, R.anim.back_out},
                true);
    }

    /**
     * measure(0, 0) uses unspecified specs, so the view reports its natural height. The layout
     * height is then pinned at startHeight and interpolated toward that height over 400 ms.
     */
    public void animateHeight(final View view, final int startHeight, final FavorisAdapter adapter, final boolean collapsed)
    {
        // we need to measure the view first to get its height
        view.measure(0, 0);
        final int measuredHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = startHeight;

        Animation heightAnim = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Example: start 600, measured 300, at interpolatedTime 0.5 the height is 600 +
                // (300 - 600) * 0.5 = 450. The final frame switches to WRAP_CONTENT so later
                // content changes resize the view normally.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(startHeight + (measuredHeight - startHeight) * interpolatedTime);
                view.requestLayout();

                // if animation is finished, notify adapter
                if (interpolatedTime == 1)
                {
                    // Runs only on the last frame, so the adapter's collapsed state changes after
                    // the height has finished animating.
                    adapter.setCollapsed(collapsed);
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                // Tells the framework that the animation changes the view's layout bounds, not
                // just how it is drawn.
                return true;
            }
        };

        heightAnim.setDuration(400L);
        view.startAnimation(heightAnim);
    }
}
