/*
 * Shows one station screen: the departure name and an optional destination, a favourite checkbox,
 * a pin button, two child tabs, and a banner area filled from server content. onCreate reads the
 * stations from the arguments, and onCreateView binds the views and adds both child fragments.
 * onResume requests the banner only when this station is pinned and the fragment is the root
 * screen. The response JSON goes to EncartLoadTask, which picks an active banner off the main
 * thread and fills the banner views back on it. Favourite and pin changes are written to the local
 * database and to stored preferences, and favourites are also synced to the server.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ad4screen.sdk.A4S;
import com.teldatec.cache.CacheType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.RequestListener;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Encart;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InfoHolder;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.events.NextDepartureCollapsedEvent;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.mytrips.EncartGreveFragment;
import com.teldatec.sncf.listeners.GareListener;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.sncf.provider.FavorisProviderImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MyTransilienFragment extends BaseMyTransilienFragment implements GareListener
{
    private static final String TAG = MyTransilienFragment.class.getSimpleName();
    private ImageView pinIcon;
    private PinDialog pinDialog;
    private EncartLoadTask encartLoadTask;

    /**
     * Chooses a banner from the content JSON on a background thread and applies it on the main
     * thread. When loadEncartFromServer has data to parse, it cancels any previous task before
     * starting a new one.
     */
    private class EncartLoadTask extends AsyncTask<JSONObject, Void, Encart>
    {
        /**
         * Runs off the main thread, so parseEncart may query the database through
         * isFavoriteAvailable but must not touch any views.
         */
        @Override
        protected Encart doInBackground(JSONObject... params)
        {
            return parseEncart(params);
        }

        /**
         * AsyncTask skips this callback for a cancelled task, so a result that a newer response
         * has replaced is never shown.
         */
        @Override
        protected void onPostExecute(Encart result)
        {
            showEncart(result);
        }

        /**
         * Returns the first entry whose start and end dates strictly enclose the current time, or
         * null if none does. A non-empty 'greves' array takes precedence, and 'encarts' is then
         * not consulted even when no strike entry qualifies. An empty input object, as sent when
         * the server returned no data, has neither key. In that case get on 'encarts' throws, the
         * catch swallows the exception and the method returns null.
         */
        protected Encart parseEncart(JSONObject... objects)
        {
            Encart currentEncart = null;
            JSONObject mainJson = objects[0];

            try
            {
                JSONArray galaxyJsonArray;
                // opt returns null for a missing key, so this test simply fails instead of
                // throwing when 'greves' is absent, is not an array, or is empty.
                if(mainJson.opt("greves") != null && mainJson.opt("greves") instanceof JSONArray && mainJson.getJSONArray("greves").length() != 0)
                {
                    galaxyJsonArray = mainJson.getJSONArray("greves");

                    Date currentDate = new Date();

                    for(int i = 0; i < galaxyJsonArray.length(); i++)
                    {
                        // Checked once per entry so that a task cancelled by a newer response
                        // stops early. Returning null here has no visible effect, because
                        // onPostExecute is skipped for cancelled tasks.
                        if(isCancelled())
                        {
                            return null;
                        }

                        Encart encartFromJson = new Encart(galaxyJsonArray.optJSONObject(i), false);
                        // Both comparisons are strict, so an entry that starts or ends exactly at
                        // the current moment counts as inactive.
                        if(currentDate.after(encartFromJson.getDateStart()) && currentDate.before(encartFromJson.getDateEnd()))
                        {
                            // A critical entry skips the favourite check. Any other entry
                            // qualifies only if one of its station codes or line IDs matches a
                            // stored favourite.
                            if(encartFromJson.isCritical() == true || isFavoriteAvailable(encartFromJson.getTr3a(), encartFromJson.getLignes()) == true)
                            {
                                return encartFromJson;
                            }
                        }
                    }
                }
                else if(mainJson.get("encarts") != null && mainJson.get("encarts") instanceof JSONArray)
                {
                    galaxyJsonArray = mainJson.getJSONArray("encarts");

                    Date currentDate = new Date();

                    for(int i = 0; i < galaxyJsonArray.length(); i++)
                    {
                        if(isCancelled())
                        {
                            return null;
                        }

                        // Unlike strike entries, the first active general entry wins without any
                        // favourite check.
                        Encart encartFromJson = new Encart(galaxyJsonArray.optJSONObject(i), true);
                        if(currentDate.after(encartFromJson.getDateStart()) && currentDate.before(encartFromJson.getDateEnd()))
                        {
                            return encartFromJson;
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

            return currentEncart;
        }

        /**
         * Applies the chosen banner to the views. isAdded guards against the task finishing after
         * the fragment was detached, when getActivity would return null. A null banner falls back
         * to the companion-app banner if it is enabled. A banner flagged as app download shows
         * that same banner with a custom typeface. Any other banner is rendered from its own text,
         * colours, image and click target.
         */
        protected void showEncart(final Encart encart)
        {
            if(isAdded() == true)
            {
                if(encart != null)
                {
                    if(encart.isAppDownload() == true)
                    {
                        // The companion-app banner appears only when the 'displayMigrationBanner'
                        // parameter is exactly the string true and the user has not yet migrated.
                        // Otherwise the whole banner area is hidden.
                        String flagDisplayMigrationBanner = AppParamsStoreImpl.getInstance().getParams().get("displayMigrationBanner");
                        if((flagDisplayMigrationBanner != null && flagDisplayMigrationBanner.equals("true") == true) && TransilienEtMoi.getInstance().isUserMigrationOnApp() == false)
                        {

                            int blackColor = ContextCompat.getColor(getActivity(), android.R.color.black);
                            SpannableStringBuilder str = new SpannableStringBuilder();

                            // One span covering the whole text applies the heavy typeface. It is
                            // reapplied after each clear because clearing the builder removes its
                            // spans along with the text.
                            CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getActivity().getAssets(), "avenir-heavy.ttf"));
                            textEncart.setTextColor(blackColor);
                            // The package lookup picks the message. If the app is not installed,
                            // the banner invites an install. If it is installed, the up-to-date
                            // text is shown, and it is replaced by the update text when the
                            // installed version is outdated.
                            if(isPackageInstalled("com.sncf.fusion", getActivity()) == false)
                            {
                                // companion app not installed
                                AppHelper.trackScreen("/page-gare", getActivity().getApplication(), "5", "encart-sncf");
                                textEncart.setGravity(Gravity.CENTER);
                                titleEncart.setVisibility(View.GONE);
                                str.clear();
                                str.append(getString(R.string.text_encart_sncf_not_installed));
                                str.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textEncart.setText(str);

                                btnOpenStore.setText(getString(R.string.btn_encart_sncf_not_installed));
                                encartPublicite.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // companion app installed
                                AppHelper.trackScreen("/page-gare", getActivity().getApplication(), "5", "classique");
                                textEncart.setGravity(Gravity.CENTER);
                                titleEncart.setVisibility(View.GONE);
                                str.clear();
                                str.append(getString(R.string.text_encart_sncf_up_to_date));
                                str.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textEncart.setText(str);

                                btnOpenStore.setText(getString(R.string.btn_encart_sncf_up_to_date));

                                encartPublicite.setVisibility(View.VISIBLE);

                                if(AppHelper.isSncfAppOutdated(MyTransilienFragment.this.getActivity()) == true)
                                {
                                    // companion app needs update
                                    str.clear();
                                    str.append(getString(R.string.text_encart_sncf_has_an_update));
                                    str.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textEncart.setText(str);

                                    btnOpenStore.setText(getString(R.string.btn_encart_sncf_has_an_updtate));

                                    // Makes onOnOpenStore open the store page instead of launching
                                    // the installed app.
                                    hasUpdate = true;
                                }
                            }
                        }
                        else
                        {
                            encartPublicite.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // For a custom banner the store button is hidden, and the whole banner
                        // area becomes the click target.
                        encartPublicite.setVisibility(View.VISIBLE);
                        encartPublicite.setBackgroundColor(encart.getBackColor());

                        encartPublicite.setClickable(true);
                        encartPublicite.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Types 0, 1 and 2 each log their own event. Any other type logs
                                // nothing but still opens its target below.
                                switch(encart.getType())
                                {
                                    case 0:
                                        AppHelper.trackEvent("nav,pop,bandeau_greve", MyTransilienFragment.this.getActivity().getApplication());
                                        break;

                                    case 1:
                                        AppHelper.trackEvent("nav,pop,bandeau_crise", MyTransilienFragment.this.getActivity().getApplication());
                                        break;

                                    case 2:
                                        AppHelper.trackEvent("nav,pop,bandeau_info", MyTransilienFragment.this.getActivity().getApplication());
                                        break;
                                }

                                // openTo picks where the tap leads. A value outside 0 to 2 means
                                // the tap does nothing beyond the tracking above.
                                switch(encart.getOpenTo())
                                {
                                    // in-app web view
                                    case 0:
                                        AppHelper.pushFragmentWithDefaultAnim(WebViewFrag.newInstance(encart.getUrl(), "Actualité transilien", false, false), MyTransilienFragment.this);
                                        break;

                                    // external browser
                                    case 1:
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(encart.getUrl()));
                                        startActivity(i);
                                        break;

                                    // full screen detail fragment
                                    case 2:
                                        // Casts the host to MainActivity, so this path requires
                                        // that activity as host.
                                        AppHelper.showFullscreenFragment(EncartGreveFragment.newInstance(encart), MyTransilienFragment.this, (MainActivity) getActivity(), true);
                                        break;
                                }
                            }
                        });

                        // The screen label follows the type: 0 gives greve, 1 gives crise, and any
                        // other value gives info.
                        AppHelper.trackScreen("/page-gare", MyTransilienFragment.this.getActivity().getApplication(), "5", encart.getType() == 0 ? "greve" : encart.getType() == 1 ? "crise" : "info");


                        btnOpenStore.setVisibility(View.GONE);
                        textEncart.setText(AppHelper.trimTrailingNewlines(AppHelper.toStyledHtmlText(encart.getText(), getActivity().getAssets())));

                        // A colour value of 0 means no colour was supplied, and the text falls
                        // back to white.
                        if(encart.getTextColor() != 0)
                        {
                            textEncart.setTextColor(encart.getTextColor());
                        }
                        else
                        {
                            try
                            {
                                // default text color is white
                                textEncart.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                            }
                            catch(Resources.NotFoundException exception)
                            {
                                Log.e(TAG, "the given ID does not exist: android.R.color.white");
                            }
                        }

                        titleEncart.setText(AppHelper.toStyledHtmlText(encart.getTitle(), getActivity().getAssets()));

                        // The title follows the same rule: 0 falls back to white.
                        if(encart.getTitleColor() != 0)
                        {
                            titleEncart.setTextColor(encart.getTitleColor());
                        }
                        else
                        {
                            try
                            {
                                // default text color is white
                                titleEncart.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                            }
                            catch(Resources.NotFoundException exception)
                            {
                                Log.e(TAG, "the given ID does not exist: android.R.color.white");
                            }
                        }

                        // Loads the banner's image into the background view behind the title and
                        // text.
                        encart.setImageIntoUrl(imageBackground, getActivity());
                    }
                }
                else
                {
                    // No banner was chosen. This uses the same migration-banner decision as the
                    // app-download path, but with plain strings and no typeface span.
                    String flagDisplayMigrationBanner = AppParamsStoreImpl.getInstance().getParams().get("displayMigrationBanner");
                    if((flagDisplayMigrationBanner != null && flagDisplayMigrationBanner.equals("true") == true) && TransilienEtMoi.getInstance().isUserMigrationOnApp() == false)
                    {
                        int blackColor = ContextCompat.getColor(getActivity(), android.R.color.black);
                        textEncart.setTextColor(blackColor);
                        if(isPackageInstalled("com.sncf.fusion", getActivity()) == false)
                        {
                            // companion app not installed
                            AppHelper.trackScreen("/page-gare", getActivity().getApplication(), "5", "encart-sncf");
                            textEncart.setGravity(Gravity.CENTER);
                            titleEncart.setVisibility(View.GONE);
                            textEncart.setText(getString(R.string.text_encart_sncf_not_installed));
                            btnOpenStore.setText(getString(R.string.btn_encart_sncf_not_installed));

                            encartPublicite.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // companion app installed
                            AppHelper.trackScreen("/page-gare", getActivity().getApplication(), "5", "classique");
                            textEncart.setGravity(Gravity.CENTER);
                            titleEncart.setVisibility(View.GONE);
                            textEncart.setText(getString(R.string.text_encart_sncf_up_to_date));
                            btnOpenStore.setText(getString(R.string.btn_encart_sncf_up_to_date));

                            encartPublicite.setVisibility(View.VISIBLE);

                            if(AppHelper.isSncfAppOutdated(MyTransilienFragment.this.getActivity()) == true)
                            {
                                // companion app needs update
                                textEncart.setText(getString(R.string.text_encart_sncf_has_an_update));
                                btnOpenStore.setText(getString(R.string.btn_encart_sncf_has_an_updtate));

                                hasUpdate = true;
                            }
                        }
                    }
                    else
                    {
                        encartPublicite.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The generated view binder fills the fields below after ButterKnife.bind in onCreateView, so
     * they are null before the view exists. Package-private visibility is what lets that binder
     * assign them.
     */
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    @Bind(R.id.txtGareDepName)
    TextView txtGareDepName;

    @Bind(R.id.txtGareDestName)
    TextView txtGareDestName;

    @Bind(R.id.checkFav)
    CheckBox checkFav;

    @Bind(R.id.meteo_header)
    TextView meteoHeader;

    @Bind(R.id.meteo_date)
    TextView meteoDate;

    @Bind(R.id.meteo_temp)
    TextView meteoTemp;

    @Bind(R.id.progress_meteo)
    ProgressBar progressMeteo;

    @Bind(R.id.meteo_picto)
    ImageView pictoMeteo;

    @Bind(R.id.separator)
    LinearLayout separator;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.content_layout)
    LinearLayout contentLayout;

    @Bind(R.id.llAppNotInstalled_in_station)
    RelativeLayout encartPublicite;

    @Bind(R.id.image_background)
    ImageView imageBackground;

    @Bind(R.id.layout_encart)
    LinearLayout layoutEncart;

    @Bind(R.id.title_encart)
    TextView titleEncart;

    @Bind(R.id.text_encart)
    TextView textEncart;

    @Bind(R.id.btnOpenStore)
    Button btnOpenStore;

    @Bind(R.id.next_departure_fragment_content)
    LinearLayout nextDepartureLayout;

    /**
     * showEncart sets this when the companion app is outdated. onOnOpenStore reads it to choose
     * between the store page and launching the app.
     */
    private boolean hasUpdate = false;

    private FragmentActivity hostActivity;

    /**
     * Read from the arguments in onCreate. destinationGare can be replaced later by
     * onGareSelected, or by the pinned destination in onResume.
     */
    Gare departureGare;
    Gare destinationGare;
    /**
     * Kept so that onGareSelected can push a new station pair straight to the tab.
     */
    MyStationTabFragment stationTabFragment;

    public MyTransilienFragment() {}

    /**
     * The destination is optional: when it is null, no gareDest key is stored. isNewFav makes
     * onCreate add the favourite immediately.
     */
    public static MyTransilienFragment newInstance(final Gare departure, final Gare destination, boolean isNewFav)
    {
        MyTransilienFragment fragment = new MyTransilienFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("gareDep", departure);
        bundle.putBoolean("isNewFav", isNewFav);
        if(destination != null)
        {
            bundle.putSerializable("gareDest", destination);
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // on gare, use rubric id = 6
        AppHelper.showPopupsForRubric(6, getActivity());

        if(this.getArguments() != null)
        {
            // A missing gareDest key reads back as null, which later code treats as having no
            // destination.
            this.departureGare = (Gare) this.getArguments().getSerializable("gareDep");
            this.destinationGare = (Gare) this.getArguments().getSerializable("gareDest");

            // setFavorite runs here, before any view exists, so on this path it depends only on
            // the stations and the activity.
            if(this.getArguments().getBoolean("isNewFav") == true)
            {
                setFavorite(true);
            }
        }

        // Created once per fragment instance; onPinStation shows it after a new pin.
        pinDialog = new PinDialog(getActivity());
    }

    /**
     * A pinned station always gets a back button. Otherwise the button appears only when the back
     * stack is empty and this fragment is MainActivity's current fragment. This requires
     * departureGare to be set and the host to be MainActivity.
     */
    @Override
    public boolean showBackButton()
    {
        return TransilienEtMoi.getInstance().matchesPreference(this.departureGare.getCodeTR3A(), "pined_station_sp") ? true : getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0 && ((MainActivity) getActivity()).currentFragment == this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_my_transilien, container, false);
        // Must run before any use of the bound fields below.
        ButterKnife.bind(this, layout);
        this.hostActivity = this.getActivity();

        pinIcon = (ImageView) layout.findViewById(R.id.my_transilien_pin_station);

        // The same Bundle, holding both stations, is handed to both child fragments.
        Bundle arguments = new Bundle();
        arguments.putSerializable("parent", new InfoHolder(departureGare, destinationGare));

        Fragment tempFrag = new MyStationTabFragment();
        tempFrag.setArguments(arguments);
        // The reference is kept so that onGareSelected can update the tab directly instead of
        // looking it up by tag.
        stationTabFragment = (MyStationTabFragment)tempFrag;

        this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.my_station_fragment_content, tempFrag, MyStationTabFragment.class.getName())
                .commit();

        // departures
        tempFrag = new NextDepartureTabFragment();
        tempFrag.setArguments(arguments);

        this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.next_departure_fragment_content, tempFrag, NextDepartureTabFragment.class.getName())
                .commit();

        // The initial state is set before the listener is attached, so restoring it does not
        // trigger setFavorite.
        checkFav.setChecked(FavorisProviderImpl.getInstance(getActivity()).isFavorite(this.departureGare, this.destinationGare));
        checkFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setFavorite(isChecked);
            }
        });

        if(departureGare != null)
        {
            txtGareDepName.setText(departureGare.getDisplayName());
            txtGareDepName.setContentDescription("Gare de " + departureGare.getDisplayName());
        }

        // When there is a destination, the departure label's description is replaced with a
        // departure-specific wording. The name is empty if there is no departure station.
        if(destinationGare != null)
        {
            String departureGareName = "";
            if(departureGare != null)
            {
                departureGareName = departureGare.getDisplayName();
            }

            txtGareDepName.setContentDescription("Gare de départ : " + departureGareName);
        }

        // If the pair is not a favourite, the station's saved map settings are erased each time
        // the view is built.
        if(!checkFav.isChecked())
        {
            clearMapPreferences();
        }

        return layout;
    }

    /**
     * Showing is indirect: it starts the network load, and showEncart decides the final
     * visibility. Hiding takes effect immediately.
     */
    private void setEncartVisible(boolean visible)
    {
        if(visible == true)
        {
            loadEncartFromServer();
        }
        else
        {
            encartPublicite.setVisibility(View.GONE);
        }
    }

    /**
     * The target depends on hasUpdate, which showEncart sets only after finding an outdated
     * companion app.
     */
    @OnClick(R.id.btnOpenStore)
    public void onOnOpenStore()
    {
        AppHelper.trackEvent("cta,download,applisncf", getActivity().getApplication());

        if(this.hasUpdate == true)
        {
            AppHelper.openAppStorePage(MyTransilienFragment.this.getActivity(), getActivity().getApplication());
        }
        else
        {
            AppHelper.openSncfApp(MyTransilienFragment.this.getActivity(), getActivity().getApplication());
        }
    }

    /**
     * Registration is paired with onStop, so the fragment receives NextDepartureCollapsedEvent
     * only while it is started and is never registered twice.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Requires departureGare to be set; its name is sent as the screen detail.
        AppHelper.trackScreen("/page-gare", getActivity().getApplication(), "2", departureGare.getName());

        if(TransilienEtMoi.getInstance().matchesPreference(this.departureGare.getCodeTR3A(), "pined_station_sp") == true)
        {
            this.showBackButton();
        }

        int backStackEntryCount = this.getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if(TransilienEtMoi.getInstance().matchesPreference(this.departureGare.getCodeTR3A(), "pined_station_sp") == true)
        {
            // The banner is requested only when this station is pinned and the fragment is the
            // root screen. In every other case it is hidden.
            if(backStackEntryCount <= 0 && ((MainActivity)MyTransilienFragment.this.getActivity()).currentFragment == this)
            {
                this.setEncartVisible(true);
            }
            else
            {
                this.setEncartVisible(false);
            }

            pinIcon.setImageDrawable(ContextCompat.getDrawable(MyTransilienFragment.this.getActivity(), R.drawable.picto_pin_on));
            // Restores the pinned destination saved by onPinStation, overwriting the destination
            // that came from the arguments.
            if(TransilienEtMoi.getInstance().hasPreference("pined_station_dest_sp") == true)
            {
                this.destinationGare = TransilienEtMoi.getInstance().findGare(getActivity(), "pined_station_dest_sp");
            }
        }
        else
        {
           this.setEncartVisible(false);
        }
    }

    /**
     * Adding is skipped when the departure station already has a favourite, so this path never
     * creates a second favourite for the same origin. Removing first clears the station's saved
     * map settings.
     */
    public void setFavorite(boolean isFav)
    {
        if(isFav)
        {
            if(DatabaseHelper.getInstance(getActivity()).hasFavorisOrigin(departureGare) == false)
            {
                DatabaseHelper.getInstance(getActivity()).addFavoris(departureGare, destinationGare);

                String codeTR3A = departureGare.getCodeTR3A();
                // Passing the station code as both ends fetches the lines linked to that station,
                // and each of those lines gets traffic info switched on.
                List<Ligne> tmpLignes = DatabaseHelper.getInstance(getActivity()).getLignesBetween(codeTR3A, codeTR3A);
                for(Ligne tmpLigne : tmpLignes)
                {
                    TransilienEtMoi.getInstance().setTraficInfoChecked(tmpLigne.getType(), tmpLigne.getIdLigne(), true);
                }

                Toast.makeText(getActivity(), "Le favori a bien été ajouté.", Toast.LENGTH_SHORT).show();

                A4S.get(getActivity()).trackEvent(1004, "");
            }
        }
        else
        {
            this.clearMapPreferences();

            DatabaseHelper.getInstance(getActivity()).removeFavoris(departureGare, destinationGare);
            Toast.makeText(getActivity(), "Le favori a bien été supprimé.", Toast.LENGTH_SHORT).show();
        }

        // Runs for both add and remove, even when the add was skipped.
        AppHelper.sendFavoritesToServer(getActivity());
    }

    /**
     * Removes up to four keys built from the departure station's map code. For example, a code of
     * 123 gives POIS_123, TYPES_123, LAYERS_123 and MENU_123. Each removal is its own apply, which
     * writes asynchronously.
     */
    private void clearMapPreferences()
    {
        // on supprime les POIS associés au favori supprimé
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String departUicCarto = departureGare.getUicCarto();
        String tempID = "POIS_" + departUicCarto;
        if(pref.contains(tempID))
        {
            pref.edit().remove(tempID).apply();
        }

        tempID = "TYPES_" + departUicCarto;
        if(pref.contains(tempID))
        {
            pref.edit().remove(tempID).apply();
        }

        tempID = "LAYERS_" + departUicCarto;
        if(pref.contains(tempID))
        {
            pref.edit().remove(tempID).apply();
        }

        tempID = "MENU_" + departUicCarto;
        if(pref.contains(tempID))
        {
            pref.edit().remove(tempID).apply();
        }
    }

    @Override
    public void onGareSelected(Gare gare)
    {
        // The previous destination is kept so that an existing favourite can be moved to the new
        // pair rather than duplicated.
        Gare previousDestination = this.destinationGare;
        this.destinationGare = gare;

        if(destinationGare != null)
        {
        }

        // This block can only check the box, never uncheck it. setChecked fires the listener when
        // the state changes, which then runs setFavorite(true). A pair that is not a favourite
        // leaves the box as it was.
        Boolean isFav = FavorisProviderImpl.getInstance(getActivity()).isFavorite(departureGare, destinationGare);
        if(isFav)
        {
            checkFav.setChecked(isFav);
        }

        // When the box is checked and the new pair is not stored, the existing favourite's
        // destination is rewritten from the previous station to the new one, and the result is
        // synced.
        if(checkFav.isChecked() == true)
        {
            if(DatabaseHelper.getInstance(getActivity()).hasFavoris(departureGare, destinationGare) == false)
            {
                DatabaseHelper.getInstance(getActivity()).updateFavorisDestination(departureGare, destinationGare, previousDestination);
            }

            AppHelper.sendFavoritesToServer(getActivity());
        }

       // The child tab is updated last, after the favourite state has settled.
       stationTabFragment.setStations(departureGare, destinationGare);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * the only signal used to decide the app is not installed.
     */
    private boolean isPackageInstalled(String packagename, Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    @Override
    public String getTitle2()
    {
        return "Gare";
    }

    /**
     * Acts as a toggle. Tapping on the pinned station unpins it. Otherwise any earlier pin is
     * cleared first, so only this station and its optional destination end up pinned.
     */
    @OnClick(R.id.my_transilien_pin_station)
    public void onPinStation()
    {
        if(TransilienEtMoi.getInstance().matchesPreference(departureGare.getCodeTR3A(), "pined_station_sp"))
        {
            TransilienEtMoi.getInstance().clearPinnedStations();
            pinIcon.setImageDrawable(ContextCompat.getDrawable(MyTransilienFragment.this.getActivity(), R.drawable.picto_pin_off));
        }
        else
        {
            TransilienEtMoi.getInstance().clearPinnedStations();
            // Departure and destination go under separate keys, and onResume reads the destination
            // key back.
            TransilienEtMoi.getInstance().savePreference(departureGare.getCodeTR3A(), "pined_station_sp");
            if(destinationGare != null)
            {
                TransilienEtMoi.getInstance().savePreference(destinationGare.getCodeTR3A(), "pined_station_dest_sp");
            }

            pinIcon.setImageDrawable(ContextCompat.getDrawable(MyTransilienFragment.this.getActivity(), R.drawable.picto_pin_on));

            if(TransilienEtMoi.getInstance().isPinDialogShown() == true)
            {
                pinDialog.show();
            }
        }
    }

    /**
     * Requests home content under the cache-and-update policy. Success and failure are handled
     * alike. Usable JSON goes to a new EncartLoadTask. Missing data, or data that prints as null,
     * sends an empty object instead, which parseEncart turns into no banner, so the
     * migration-banner logic still runs.
     */
    private void loadEncartFromServer()
    {
        HttpRequest pubRequest = new HttpRequest();
        pubRequest.setTarget(getString(R.string.target_home_content));

        RequestEntry requestPub = new RequestEntry(new RequestListener()
        {
            @Override
            public void onSuccess(WireMessage messagePub, int requestId, boolean wasCached)
            {
                // The toString check also filters out a data value that prints as null, such as
                // JSONObject.NULL.
                if(messagePub != null && messagePub.getData() != null && messagePub.getData().toString().equals("null") == false)
                {
                    JSONObject dataFile = ((JSONObject)messagePub.getData());

                    // Cancelling first stops an older task that is still parsing from overwriting
                    // this newer result.
                    if(encartLoadTask != null)
                    {
                        encartLoadTask.cancel(true);
                    }
                    encartLoadTask = new EncartLoadTask();
                    encartLoadTask.execute(dataFile);
                }
                else
                {
                    encartLoadTask = new EncartLoadTask();
                    encartLoadTask.execute(new JSONObject());
                }
            }

            @Override
            public void onFailure(WireMessage messagePub, int requestId, boolean wasCached)
            {
                if(messagePub != null && messagePub.getData() != null && messagePub.getData().toString().equals("null") == false)
                {
                    JSONObject dataFile = ((JSONObject)messagePub.getData());

                    if(encartLoadTask != null)
                    {
                        encartLoadTask.cancel(true);
                    }
                    encartLoadTask = new EncartLoadTask();
                    encartLoadTask.execute(dataFile);
                }
                else
                {
                    encartLoadTask = new EncartLoadTask();
                    encartLoadTask.execute(new JSONObject());
                }
            }

            // No task starts on error, so the banner area keeps whatever state it already had.
            @Override
            public void onError(ServiceError error, WireMessage message, int requestId)
            {
                AppHelper.trackScreen("/page-gare", getActivity().getApplication(), "5", "classique");
            }
        }, pubRequest);

        RequestClient.getInstance().sendAsync(getActivity(), 10000, CacheType.CacheType_CACHE_AND_UPDATE.getValue(), 0, requestPub);
    }

    /**
     * Stations are checked first, and lines are queried only when no station matched. A null list
     * is skipped, so two nulls give false. It is called from the background task, so these
     * database queries run off the main thread.
     */
    public boolean isFavoriteAvailable(ArrayList<String> gareList, ArrayList<String> ligneList)
    {
        boolean result = false;

        if(gareList != null)
        {
            result = DatabaseHelper.getInstance(getActivity()).hasFavorisInGares(gareList);
        }

        if(result == false && ligneList != null)
        {
            result = DatabaseHelper.getInstance(getActivity()).hasLignesInFavoris(getActivity(), ligneList);
        }

        return result;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view can be scrolled here. The
     * scroll target is the departures layout's y position within its parent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNextDepartureCollapsed(NextDepartureCollapsedEvent event)
    {
        Log.d("temp", "on collapsed event received");
        scrollView.smoothScrollTo(0, (int)nextDepartureLayout.getY());
    }
}
