/*
 * Runs the app's side navigation drawer: it fills a list from the drawerTitlesArray and
 * drawerTitlesIcons resources, reports clicks to the host activity through
 * NavigationDrawerCallbacks, and drives the action bar's home icon through an
 * ActionBarDrawerToggle and a DrawerArrowDrawable. The highlighted section is kept as a stack of
 * positions in selectedPositions, whose top entry is the row shown as selected; pushPosition,
 * repeatLastSelection and popPosition let the host keep that stack in step with its own screens.
 * The host must attach as NavigationDrawerCallbacks and call setUp once its views exist, because
 * the DrawerLayout, the toggle and the arrow icon are only obtained or created there. Choices that
 * need the network check connectivity first and show a dialog when offline.
 */
package com.teldatec.sncf.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.DrawerAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.DrawerModel;
import com.teldatec.sncf.provider.AppParamsStoreImpl;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Stack of drawer positions, bottom first, whose last entry is the highlighted section. Being
     * static, it is one list shared by every instance of this class, replaced in each onCreate by
     * a fresh [0] or by the saved list.
     */
    private static ArrayList<Integer> selectedPositions;
    /**
     * Set by setBackButtonShown; when true, drawer slides drive the arrow icon and onClick toggles
     * the drawer, when false onClick acts as the back key.
     */
    private boolean backButtonShown;
    /**
     * Null until the runnable posted in setUp has run; setBackButtonShown checks for that, so a
     * call made earlier only records the flag.
     */
    public DrawerArrowDrawable drawerArrow;
    private ViewGroup drawerContainer;
    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private View actionBarView;
    private TextView actionBarTitle;
    private ImageButton drawerButton;

    /**
     * Read from default shared preferences in onCreate and set for good the first time the drawer
     * is opened.
     */
    private boolean userLearnedDrawer;
    private boolean restoredState;

    private ListView drawerListView;
    private ArrayList<DrawerModel> drawerItems;
    private TypedArray titles;
    private TypedArray icons;
    private DrawerAdapter drawerAdapter;

    public void setBackButtonShown(boolean showBackButton) {
        // Does nothing when the flag already has this value, so repeated calls don't restart the
        // icon animation.
        if (showBackButton != backButtonShown) {
            if (drawerArrow != null) {
                //Animation bouton back
                if (!showBackButton) {
                    // When showBackButton is false the icon animates from progress 0 to 1 and is
                    // described with back_button; when true it animates from 1 back to 0 and is
                    // described with navigation_drawer_open.
                    animateDrawerArrow(true);
                    ((MainActivity) getActivity()).getSupportActionBar().setHomeActionContentDescription(R.string.back_button);
                } else {
                    animateDrawerArrow(false);
                    ((MainActivity) getActivity()).getSupportActionBar().setHomeActionContentDescription(R.string.navigation_drawer_open);
                }
            }
            backButtonShown = showBackButton;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // navigation_drawer_learned is the same key that onDrawerOpened writes.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        selectedPositions = new ArrayList<>();
        // On a fresh start the stack holds only position 0, so the first row is highlighted; after
        // recreation the saved stack is taken as it is.
        if (savedInstanceState != null) {
            selectedPositions = savedInstanceState.getIntegerArrayList("selected_navigation_drawer_position");
            restoredState = true;
        } else {
            selectedPositions.add(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment manager only routes options menu callbacks to fragments that report having
        // a menu, and this turns that off.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for now, but setUp later replaces it with the view it finds by fragment id in the
        // activity.
        drawerContainer = (ViewGroup) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView = (ListView) drawerContainer.findViewById(R.id.listViewDrawer);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        drawerItems = new ArrayList<>();

        titles = getResources().obtainTypedArray(R.array.drawerTitlesArray);
        icons = getResources().obtainTypedArray(R.array.drawerTitlesIcons);

        // Titles and icons are paired by index; an icons entry that is not a resource id gives -1
        // as its icon id.
        for (int i = 0; i < titles.length(); ++i) {
            drawerItems.add(new DrawerModel(icons.getResourceId(i, -1), titles.getString(i)));
        }
        // TypedArrays must be recycled once read, and both are read only inside the loop above.
        titles.recycle();
        icons.recycle();

        // Adapter and list both start on the top of the stack, e.g. a restored stack [0, 3] opens
        // with row 3 highlighted.
        drawerAdapter = new DrawerAdapter(getActivity(), selectedPositions.get(selectedPositions.size() - 1), drawerItems);

        drawerListView.setAdapter(drawerAdapter);

        drawerListView.setItemChecked(selectedPositions.get(selectedPositions.size() - 1), true);

        TextView aPropos = (TextView) drawerContainer.findViewById(R.id.a_propos);


        //Gestion du clic sur APropos
        aPropos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Check de la connexion
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                //Si on n'est pas connecté, on prévient l'utilisateur
                if (!isConnected) {

                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pop_no_connection_title)
                            .setMessage(R.string.pop_no_connection_text)
                            .setPositiveButton("OK", null)
                            .show();

                }
                //On est connecté, on affiche la page
                else {
                    //On gère le paramètre Url
                    String uneUrl = AppParamsStoreImpl.getInstance().getParams().get("urlAPropos");
                    //Si le paramètre n'a pas été trouvé, on utilise la valeur par défaut
                    if (uneUrl == null) {
                        uneUrl = getResources().getString(R.string.url_a_propos_default);
                    }
                    WebViewFrag nouvelleWebviewFrag = WebViewFrag.newInstance(uneUrl, getString(R.string.drawer_item_a_propos), false, true);
                    AppHelper.pushFragmentWithDefaultAnim(nouvelleWebviewFrag, getActivity().getSupportFragmentManager().findFragmentById(R.id.container));

                    if (drawerAdapter != null) {
                        // -1 matches no row, so no section looks selected while the about page
                        // shows; onResume puts the highlight back from the stack.
                        drawerAdapter.setSelectedIndex(-1);
                    }

                    if (drawerListView != null) {
                        drawerListView.setItemChecked(selectedPositions.get(selectedPositions.size() - 1), true);
                    }
                    //On ferme le menu navigation drawer
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(drawerContainer);
                    }
                    if (callbacks != null) {
                        // -1 tells the host that the choice was the about page rather than a list
                        // row.
                        callbacks.onNavigationDrawerItemSelected(-1);
                    }

                }
            }
        });

        return drawerContainer;
    }


    /**
     * False until setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer));
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerContainer);
        }
    }

    /**
     * Highlights the given section for a screen that a fragment opens itself, so that the back
     * key pops it again (see popPosition).
     */
    public void onNavigationDrawerItemSelected(int position) {
        pushPosition(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the top of the stack, so a highlight cleared to -1 comes back whenever this
        // fragment resumes.
        if (drawerAdapter != null) {
            drawerAdapter.setSelectedIndex(selectedPositions.get(selectedPositions.size() - 1));
        }
    }

    /**
     * Needs the activity's views to exist, since it looks the drawer container up by fragmentId
     * and hands the layout to a new ActionBarDrawerToggle. onConfigurationChanged,
     * onOptionsItemSelected and onClick use the toggle or layout directly, so they need this to
     * have run first.
     */
    public void setUp(int fragmentId, DrawerLayout drawer) {
        drawerContainer = (ViewGroup) getActivity().findViewById(fragmentId);
        drawerLayout = drawer;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                callbacks.onDrawerClosed();
                if (!isAdded()) {
                }

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Only in the backButtonShown state does a slide move the arrow: progress follows
                // the offset from 0 closed to 1 open, the icon is mirrored once fully open and
                // unmirrored once fully closed, and offsets in between keep the last mirror state.
                if (backButtonShown) {
                    drawerArrow.setProgress(slideOffset);
                    if (slideOffset == 1.f) {
                        drawerArrow.setVerticalMirror(true);
                    } else if (slideOffset == 0.f) {
                        drawerArrow.setVerticalMirror(false);
                    }
                }
                super.onDrawerSlide(drawerView, slideOffset);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Listener calls can arrive after the fragment has left its activity, when
                // getActivity would give null.
                if (!isAdded()) {
                    return;
                }
                // Written only once; later openings find the flag already true.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);


        ((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Posting defers the work until after the layout's pending work, so syncState sees the
        // drawer's actual state. The arrow takes the activity's actionBarTextColor and progress 1
        // when that color isn't white, otherwise the blanc color at its default progress of 0.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
                DrawerArrowDrawable arrowDrawable = new DrawerArrowDrawable(getActivity());
                if (((MainActivity) getActivity()).actionBarTextColor != Color.WHITE) {
                    arrowDrawable.setColor(((MainActivity) getActivity()).actionBarTextColor);
                    arrowDrawable.setProgress(1.0f);
                } else {
                    arrowDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.blanc));
                }
                ((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(arrowDrawable);
                drawerArrow = arrowDrawable;
            }
        });

    }

    /**
     * Position 5 is refused with a dialog when offline; every other position reaches the host even
     * when offline. The list is re-checked on the top of the stack, not on the clicked row, so the
     * visible choice changes only through pushPosition or popPosition.
     */
    private void selectItem(int position) {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected && position == 5) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.pop_no_connection_title)
                    .setMessage(R.string.pop_no_connection_text)
                    .setPositiveButton("OK", null)
                    .show();

        } else {
            if (drawerListView != null) {
                drawerListView.setItemChecked(selectedPositions.get(selectedPositions.size() - 1), true);
            }

            if (drawerLayout != null) {

                // Keeps the drawer open only for position 4 while offline: offline with 4 gives
                // false, online with 4 gives true, and any other position gives true. The host is
                // called in every case.
                boolean acceptClic = isConnected && (position == 4) || (position != 4);

                if (acceptClic) {

                    drawerLayout.closeDrawer(drawerContainer);
                }
            }
            if (callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(position);
            }

        }

    }

    /**
     * The host activity must implement NavigationDrawerCallbacks; otherwise attaching fails with a
     * ClassCastException that says so.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so no callback reaches a detached activity; the click handlers check
        // for null.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreate reads back, so the whole stack, not just the
        // highlighted row, survives recreation.
        outState.putIntegerArrayList("selected_navigation_drawer_position", selectedPositions);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (drawerLayout != null && isDrawerOpen()) {

            setupActionBarView();

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (drawerToggle.onOptionsItemSelected(item)) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupActionBarView() {

        // The action bar layout is inflated only once and then kept in actionBarView.
        if (actionBarView == null) {

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            actionBarView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.action_bar_layout, null);

            drawerButton.setSelected(drawerLayout.isDrawerOpen(GravityCompat.END));

            actionBarTitle = (TextView) actionBarView
                    .findViewById(R.id.tvActionBarTitle);

        }

    }

    /**
     * Handles the home icon: in the backButtonShown state it toggles the start drawer, otherwise
     * it hands over to the activity's back handling.
     */
    public void onClick() {
        if (backButtonShown) {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Never removes the bottom entry, e.g. [0, 3, 5] becomes [0, 3] with row 3 highlighted, while
     * [0] stays as it is. Needs the adapter that onCreateView builds.
     */
    public void popPosition() {
        if (selectedPositions.size() > 1) {
            selectedPositions.remove(selectedPositions.size() - 1);
            drawerAdapter.setSelectedIndex(selectedPositions.get(selectedPositions.size() - 1));
        }
    }

    /**
     * Duplicates the top, e.g. [0, 3] becomes [0, 3, 3], so a screen opened within the same
     * section can later be popped while row 3 stays highlighted.
     */
    public void repeatLastSelection() {
        selectedPositions.add(selectedPositions.get(selectedPositions.size() - 1));
    }

    public void pushPosition(int position) {
        selectedPositions.add(position);
        // The adapter does not exist yet if this runs before onCreateView; the push is still kept
        // and shown once the adapter is built.
        if (drawerAdapter != null) {
            drawerAdapter.setSelectedIndex(selectedPositions.get(selectedPositions.size() - 1));
        }
    }

    /**
     * reverse true runs progress from 0 to 1, false from 1 to 0, on a decelerating curve over
     * duration_fragment_animation milliseconds; the end values set the mirror as in onDrawerSlide.
     * Needs drawerArrow to exist.
     */
    public void animateDrawerArrow(boolean reverse) {
        ValueAnimator anim = ValueAnimator.ofFloat(reverse ? 0.f : 1.f, reverse ? 1.f : 0.f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                drawerArrow.setProgress(slideOffset);
                if (slideOffset == 1.f) {
                    drawerArrow.setVerticalMirror(true);
                } else if (slideOffset == 0.f) {
                    drawerArrow.setVerticalMirror(false);
                }
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(getActivity().getResources().getInteger(R.integer.duration_fragment_animation));
        anim.start();
    }

    /**
     * onNavigationDrawerItemSelected gets the list position, or -1 for the about link, and
     * onDrawerClosed is called from the toggle each time the drawer has finished closing.
     */
    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);

        void onDrawerClosed();

    }

}
