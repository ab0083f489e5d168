/*
 * Static helpers used across the app's screens, grouped by concern. Fragment helpers swap or stack
 * fragments in the main activity's containers and close its navigation drawer. Other helpers open
 * or check another installed app, show call and announcement dialogs, and convert bold HTML into a
 * custom-font span. The rest animate view heights, send analytics hits through the application's
 * shared tracker, and upload favorites on a background task. The helpers share no state of their
 * own; the state they use lives in the activity flag, default shared preferences and the
 * application tracker.
 */
package com.teldatec.sncf.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.InitParamsPopup;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.provider.AppParamsStoreImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class AppHelper {

    /**
     * Applique une transaction qui affiche un fragment sur la vue principale de l'activité
     * avec une animation :
     * 1) le fragment précédent s'efface
     * 2) le nouveau fragment apparait
     * Le nouveau fragment n'est ajouté à la pile que si l'activité a déjà affiché un fragment.
     *
     * @param fragment Nouveau fragment à afficher
     */
    public static void showFragment(Fragment fragment, MainActivity activity) {
        // The first call on an activity is not added to the back stack, because isStarted is still
        // false; later calls are. Back from the first fragment therefore has no transaction to
        // undo.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.hiden);
        transaction.replace(R.id.container, fragment);
        // isStarted must be set after the check below, or the very first fragment would also be
        // stacked.
        if (activity.isStarted) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
        activity.isStarted = true;
    }

    /**
     * @param fragment Nouveau fragment à afficher
     * @param current  Fragment courant (à effacer)
     * @param activity L'activité avec la vue sur laquelle on doit afficher le nouveau fragment
     */
    public static void showFullscreenFragment(Fragment fragment, Fragment current, MainActivity activity, boolean show) {
        // The current fragment is hidden rather than removed, so it keeps its state. Popping this
        // entry shows it again.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // The animations are enter, exit, pop-enter and pop-exit. The new fragment slides up on
        // show and slides down on Back; with show false, the default transition applies.
        if (show)
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.slide_out_down);

        transaction.hide(current);
        transaction.add(R.id.fullscreen_fragment, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        // The drawer is closed before commit, so it does not stay open over the new fragment.
        activity.getNavigationDrawer().closeDrawer();
        transaction.commit();
    }

    public static void pushFragmentWithFlag(Fragment fragment, Fragment current, boolean flag) {
        // The four entries are enter, exit, pop-enter and pop-exit, in that order, as
        // pushFragmentWithAnims reads them.
        int[] anims = new int[]{
                R.anim.step_in, R.anim.step_out, R.anim.back_in, R.anim.back_out
        };

        // With flag false, the current back-stack entry is replaced instead of stacked (see
        // pushFragmentWithAnims).
        pushFragmentWithAnims(fragment, current, anims, flag);
    }

    public static void pushFragmentWithDefaultAnim(Fragment fragment, Fragment current) {
        int[] anims = new int[]{
                R.anim.step_in, R.anim.step_out, R.anim.back_in, R.anim.back_out
        };

        // Always stacks the new fragment on top of the current one.
        pushFragmentWithAnims(fragment, current, anims, true);
    }

    /**
     * anims must hold at least four resource ids, read in the order enter, exit, pop-enter,
     * pop-exit. current must still be attached, and its activity must be a MainActivity. Any
     * exception, including a detached fragment or a wrong activity type, is printed and swallowed,
     * so nothing is shown.
     */
    public static void pushFragmentWithAnims(Fragment fragment, Fragment current, int[] anims, boolean bool) {
        try {
            Fragment toShow = fragment;
            FragmentTransaction transaction = current.getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
            // The fragment's class name is used as both its tag and the back-stack name. It can
            // later be found by that tag.
            transaction.replace(R.id.container, toShow, "" + toShow.getClass().getName());
            transaction.addToBackStack(fragment.getClass().getName());
            // When bool is false, the pop is queued before this transaction's commit. The entry
            // currently on top is removed first, and the new fragment takes its place, so Back
            // skips the current fragment.
            if (!bool) {
                current.getFragmentManager().popBackStack();
            }
            ((MainActivity) current.getActivity()).getNavigationDrawer().closeDrawer();
            transaction.commit();
        } catch (Exception ef) {
            ef.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * picks the branch. Installed: launch it and track a "migrate" event. Missing: track a
     * "download" event and open the store page.
     */
    public static void openSncfApp(Context context, Application application) {
        try {
            String uri = "com.sncf.fusion";
            context.getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(uri);
            // An installed package may have no launcher activity. Then nothing starts, but the
            // migrate event is still tracked.
            if (null != LaunchIntent) {
                context.startActivity(LaunchIntent);
            }
            trackEvent("cta,migrate,encartapplisncf", application);

        } catch (PackageManager.NameNotFoundException e) {
            trackEvent("cta,download,encartapplisncf", application);
            try {
                // The market scheme needs a store app. Without one, ActivityNotFoundException
                // falls back to the web page.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sncf.fusion")));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sncf.fusion")));
            }
        }
    }

    public static void openAppStorePage(Context context, Application application) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sncf.fusion")));
        trackEvent("cta,update,encartapplisncf", application);
    }

    /**
     * Returns true both when the package is missing and when its versionCode is below 149. For
     * example, versionCode 150 returns false.
     */
    public static boolean isSncfAppOutdated(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.sncf.fusion", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo == null || packageInfo.versionCode < 149)
            return true;
        else
            return false;
    }


    public static float getPixelSize(Context context, int dp) {

        // Converts density-independent pixels to pixels with the display metrics. For example, 16
        // dp at density 2.0 gives 32.0f.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public static void showCallDialog(final Context context, String name, int message_resource) {
        // The name doubles as the dialed number, so it must be a string a tel: URI can take.
        showCallDialogWithNumber(context, name, name, message_resource);
    }

    public static void showCallDialogWithNumber(final Context context, String name, final String phoneNumber, int message_resource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The mask drops the alpha byte, so "%06X" gives exactly six hex digits. For example,
        // 0xFF1A6E8C becomes "#1A6E8C", usable as an HTML color.
        int highlightColor = ContextCompat.getColor(context, R.color.peacock_blue) & 0x00ffffff;
        String highlightColorString = String.format("#%06X", highlightColor);
        // The message resource is formatted with the name as the first argument and the color as
        // the second. Its <b> tags get the heavy font via toStyledHtmlText.
        Spanned message = AppHelper.toStyledHtmlText(context.getString(message_resource, name, highlightColorString), context.getAssets());
        builder.setMessage(message);
        builder.setPositiveButton("APPELER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in. If no app
                    // handles it, the tap silently does nothing.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    context.startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                }
            }
        });
        builder.setNegativeButton("ANNULER", null);
        builder.show();
    }

    public static void showTrackedCallDialog(final Context context, String name, int message_resource, final String event_data, Application application) {
        // As in showCallDialog, the name is also the number dialed.
        showTrackedCallDialogWithNumber(context, name, name, message_resource, event_data, application);
    }

    public static void showTrackedCallDialogWithNumber(final Context context, String name, final String phoneNumber, int message_resource, final String event_data, final Application application) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int highlightColor = ContextCompat.getColor(context, R.color.peacock_blue) & 0x00ffffff;
        String highlightColorString = String.format("#%06X", highlightColor);
        Spanned message = AppHelper.toStyledHtmlText(context.getString(message_resource, name, highlightColorString), context.getAssets());
        builder.setMessage(message);
        builder.setPositiveButton("APPELER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The event is sent only when both the event data and the application are
                    // given, and only after the user taps call, not when the dialog opens.
                    if (event_data != null && application != null)
                        trackEvent(event_data, application);

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    context.startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                }
            }
        });
        builder.setNegativeButton("ANNULER", null);

        builder.show();
    }

    public static void animateViewHeight(final View view, final int startHeight, final int endHeight, int durationMillis, final boolean setToWrapContentAtEnd) {
        // The start height is applied before the animation starts, so the first frame does not
        // jump from the view's current height.
        view.getLayoutParams().height = startHeight;
        final int totalHeightDifference = endHeight - startHeight;

        Animation heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                // The interpolated factor, not raw time, drives the height. For example, start 0,
                // end 200 and factor 0.5 give 100.
                float factor = getInterpolator().getInterpolation(t);
                if (setToWrapContentAtEnd) {
                    // On the last frame (t == 1), the height becomes WRAP_CONTENT, so later
                    // content changes can resize the view instead of staying fixed at endHeight.
                    view.getLayoutParams().height = (t == 1) ?
                            ViewGroup.LayoutParams.WRAP_CONTENT : (int) (startHeight + totalHeightDifference * factor);
                } else {
                    view.getLayoutParams().height = (int) (startHeight + totalHeightDifference * factor);
                }
                // Changing LayoutParams in place needs requestLayout for the new height to be
                // measured.
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework the animation changes the view's bounds.
                return true;
            }
        };
        heightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimation.setDuration(durationMillis);
        view.startAnimation(heightAnimation);
    }


    /**
     * Les balises &lt;b&gt; sont remplacées par une balise "gr" rendue avec la police avenir-heavy.
     */
    public static Spanned toStyledHtmlText(String raw, final AssetManager assets) {
        // The text is wrapped in an html element unless it already starts with one.
        String tmp = !raw.startsWith("<html>") ? "<html>" + raw + "</html>" : raw;
        // <b> is renamed so Html.fromHtml passes it to the custom handler instead of applying its
        // own bold.
        tmp = tmp.replaceAll("<b>", "<gr>");
        // After the previous replace, only closing forms remain to match: "<", one punctuation
        // character, then "b>". For example, "<b>Gare</b>" becomes "<gr>Gare</gr>".
        tmp = tmp.replaceAll("<\\p{Punct}?b>", "</gr>");
        Log.d("text", tmp);

        return new SpannableString(Html.fromHtml(tmp, null, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // Other tags unknown to Html.fromHtml are ignored here.
                if (tag.equals("gr") || tag.equalsIgnoreCase("gr")) {
                    if (opening) {
                        // marqueur temporaire du début de la balise
                        int len = output.length();
                        // A zero-width span marks where the bold text begins. SPAN_MARK_MARK keeps
                        // it at that position while text is appended.
                        output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
                    } else {
                        int len = output.length();
                        // The last StrikethroughSpan returned is taken as the matching open
                        // marker. A closing tag with no marker before it would find an empty
                        // array.
                        Object[] objs = output.getSpans(0, output.length(), StrikethroughSpan.class);
                        Object obj = objs[objs.length - 1];
                        int where = output.getSpanStart(obj);
                        output.removeSpan(obj);
                        // Empty ranges (open and close at the same position) get no font span; the
                        // marker is still removed.
                        if (where != len) {
                            CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(TypefaceUtils.load(assets, "avenir-heavy.ttf"));
                            output.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }));
    }

    public static CharSequence trimTrailingNewlines(CharSequence text) {
        // Strips every trailing '\n', not just one. For example, "A\n\n" becomes "A". The text
        // must be non-empty, and it must not consist only of newlines.
        while (text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }

        return text;
    }

    public static void trackScreen(String eventData, Application application, String... keyValues) {
        // application must be the app's own Application subclass, since the tracker comes from it.
        TransilienEtMoi application_client = ((TransilienEtMoi) application);
        Tracker tracker = application_client.getTracker();
        // The screen name is set on the shared tracker, so it also applies to hits sent through it
        // later.
        tracker.setScreenName(eventData);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        Log.d("event screen", "name : " + eventData);
        // keyValues are (dimension index, value) pairs. An odd count skips every dimension. An
        // index that is not an integer throws NumberFormatException.
        if (keyValues != null && keyValues.length % 2 == 0) {
            for (int i = 0; i < keyValues.length; i += 2) {
                Log.d("event screen", "custom dimension : " + keyValues[i] + " -> " + keyValues[i + 1]);
                builder.setCustomDimension(Integer.parseInt(keyValues[i]), keyValues[i + 1]);
            }
        }
        tracker.send(builder.build());
    }

    /**
     * @param eventData "catégorie,action,libellé"
     * @param keyValues paires (index de dimension, valeur)
     */
    public static void trackEvent(String eventData, Application application, String... keyValues) {
        // eventData needs at least three comma-separated parts, or reading the label throws. Parts
        // after the third are ignored. For example, "cta,update,encartapplisncf" gives category
        // cta, action update, label encartapplisncf.
        String[] event_parts = eventData.split(",");
        Log.d("event analytics", "category : " + event_parts[0]);
        Log.d("event analytics", "action : " + event_parts[1]);
        Log.d("event analytic", "label : " + event_parts[2]);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(event_parts[0])
                .setAction(event_parts[1])
                .setLabel(event_parts[2]);
        // Same pairing rule as trackScreen: an odd count sends no custom dimensions.
        if (keyValues != null && keyValues.length % 2 == 0) {
            for (int i = 0; i < keyValues.length; i += 2) {
                Log.d("event", "custom dimension : " + keyValues[i + 1]);
                builder.setCustomDimension(Integer.parseInt(keyValues[i]), keyValues[i + 1]);
            }
        }
        TransilienEtMoi application_client = ((TransilienEtMoi) application);
        Tracker tracker = application_client.getTracker();
        tracker.send(builder.build());
    }

    public static void addTextTab(FragmentTabHost tabHost, Context context, String title, Class fragmentClass, Bundle args) {
        // The title is both the tab's tag and its label, so two tabs with the same title share a
        // tag.
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_widget_text_view, null);
        ((TextView) tabView.findViewById(R.id.tab_title)).setText(title);
        tabHost.addTab(tabHost.newTabSpec(title).setIndicator(tabView), fragmentClass, args);
    }

    public static void showPopupsForRubric(int rubrique, final Context context) {
        // A popup is shown only when its alert flag is set, its expiry is in the future, and the
        // rubric number is in its list. Its id must also differ from the last one stored, or its
        // repetition must be 1.
        List<InitParamsPopup> list_popups = AppParamsStoreImpl.getInstance().getPopups();
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        for (final InitParamsPopup popup : list_popups) {
            if (popup.isNS_alertePopup()) {
                // A null expiry means the popup is never shown.
                if (popup.getNS_PopupExpiry() != null && popup.getNS_PopupExpiry().compareTo(new Date()) > 0) {
                    boolean is_allowed_rubrique = false;
                    for (int rub : popup.getNS_alertePopupRubrics()) {
                        if (rubrique == rub) {
                            is_allowed_rubrique = true;
                        }
                    }
                    if (is_allowed_rubrique) {
                        // Only the most recently shown popup id is stored, in a single key. For
                        // example, with matching popups 5 and 7, both show, the key ends at 7, and
                        // popup 5 shows again on the next call.
                        int shared_preferences_id_popup = shp.getInt("shared_preferences_id_popup", -1);
                        // une popup déjà affichée n'est réaffichée que si sa répétition vaut 1
                        if ((int) popup.getNS_alertePopupId() != shared_preferences_id_popup || popup.getNS_alertePopupRepetition() == 1) {

                            // The id is stored before the dialog is built, so it counts as shown
                            // even if the user never taps a button.
                            shp.edit().putInt("shared_preferences_id_popup", ((int) popup.getNS_alertePopupId())).apply();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The literal string "null" is treated like an empty label, so no
                            // positive button is added.
                            if (!popup.getNS_alertePopupButton().equals("") && !popup.getNS_alertePopupButton().equals("null"))
                                builder.setPositiveButton(popup.getNS_alertePopupButton(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The keyword URL_STORE opens this app's own store page,
                                        // with the same market-then-web fallback. Otherwise the
                                        // popup's URL opens, unless it is empty or "null".
                                        if (popup.getNS_alertePopupKeyword().equals("URL_STORE")) {
                                            try {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teldatec.sncf")));
                                            } catch (ActivityNotFoundException anfe) {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.teldatec.sncf")));
                                            }
                                        } else {
                                            if (!popup.getNS_alertePopupUrl().equals("null") && !popup.getNS_alertePopupUrl().equals(""))
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popup.getNS_alertePopupUrl())));
                                        }
                                    }
                                });
                            builder.setNegativeButton("Fermer", null);
                            builder.setTitle(popup.getNS_alertePopupTitle())
                                    .setMessage(AppHelper.toStyledHtmlText(popup.getNS_alertePopupContent(), context.getAssets())).show();

                        }
                    }
                }
            }
        }
    }

    public static void sendFavoritesToServer(final Context context) {
        // Favorites are read from the database off the main thread. onPostExecute then runs the
        // send on the main thread.
        new AsyncTask<Void, Void, List<Favoris>>() {
            @Override
            protected List<Favoris> doInBackground(Void... params) {
                return loadFavoris(params);
            }

            @Override
            protected void onPostExecute(List<Favoris> list) {
                sendFavoris(list);
            }

            protected List<Favoris> loadFavoris(Void... params) {
                DatabaseHelper helper = DatabaseHelper.getInstance(context);
                return helper.getAllFavoris2(context);
            }

            protected void sendFavoris(List<Favoris> favoris) {
                HttpRequest request = new HttpRequest();
                request.setTarget(context.getString(R.string.target_favoris));
                // Each favorite becomes one map, with "ori" and "dest" station codes when known. A
                // favorite missing both still adds an empty map.
                for (Favoris f : favoris) {
                    Map<String, String> map = new HashMap<>();
                    if (f.getGareDepart() != null && f.getGareDepart().getCodeTR3A() != null)
                        map.put("ori", f.getGareDepart().getCodeTR3A());
                    if (f.getGareArrive() != null && f.getGareArrive().getCodeTR3A() != null)
                        map.put("dest", f.getGareArrive().getCodeTR3A());
                    Log.d("map", map.toString());
                    request.addListOfMap(map);
                }

                // Both callbacks are empty, so progress and errors from the upload are ignored.
                RequestEntry entry = new RequestEntry(new ProgressListener() {
                    @Override
                    public void onProgress(WireMessage message, int index) {

                    }

                    @Override
                    public void onError(ServiceError serviceError, WireMessage message, int index) {

                    }
                }, request);
                RequestClient service = RequestClient.getInstance();
                // The single request is sent as one entry in the array form the client takes.
                service.send(context, new RequestEntry[]{entry});
            }
        }.execute();
    }

    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean hasOfflineData(Activity activity, String placeName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Offline data counts as present only when all four keys for the place exist. Their values
        // are not read.
        if (settings.contains("POIS_" + placeName) && settings.contains("TYPES_" + placeName) &&
                settings.contains("LAYERS_" + placeName) && settings.contains("MENU_" + placeName)) {
            return true;
        }
        return false;
    }

    public static void openCustomTab(Activity activity, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Step animations play on opening the tab and back animations on closing it, matching the
        // fragment push animations.
        builder.setStartAnimations(activity, R.anim.step_in, R.anim.step_out);
        builder.setExitAnimations(activity, R.anim.back_in, R.anim.back_out);
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.peacock_blue));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();

        // The URL is not checked; Uri.parse accepts any string.
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }
}
