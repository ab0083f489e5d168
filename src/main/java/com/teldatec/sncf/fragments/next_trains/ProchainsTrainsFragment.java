/*
 * Shows one train's details: a header with the station, train code and hour, destination, track
 * and length, then the stops the train serves from the departure station onward. onCreate reads
 * the arguments from newInstance, onCreateView fills the header and, when a network is up, calls
 * loadPassages, whose response callback refills the passages field and sets reachedArrival. The
 * share icon's handler reads that same state at click time to build a text message, so it depends
 * on the response having arrived.
 */
package com.teldatec.sncf.fragments.next_trains;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InfoHolder;
import com.teldatec.sncf.beans.Passage;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProchainsTrainsFragment extends AbstractProchainsTrainsFragment {

    private static final String TAG = ProchainsTrainsFragment.class.getSimpleName();

    private InfoHolder infoHolder;
    private Gare gare;
    private String arrivalName;
    private Train train;
    /**
     * Reset in onCreate and set true in the response callback whenever a stop's name equals
     * arrivalName, even a stop listed before the departure station; it decides which message
     * shareTrainInfo sends.
     */
    private boolean reachedArrival;
    /**
     * Read from the arguments; showBackButton returns its negation.
     */
    private boolean backButton = false;

    /**
     * Cleared and refilled on each response, then handed to the adapter, so the adapter and
     * shareTrainInfo read the same list object.
     */
    private List<Passage> passages = new ArrayList<>();


    /**
     * The keys written here are the ones onCreate reads. Only the InfoHolder is enforced there,
     * but onCreateView and the response callback use gare, train and arrivalName without null
     * checks, so callers pass all of them.
     */
    public static Fragment newInstance(boolean backButton, InfoHolder infoHolder, Train train, Gare gare, String arrivalName) {
        ProchainsTrainsFragment fragment = new ProchainsTrainsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isBackButton", backButton);
        args.putSerializable("infoHolder", infoHolder);
        args.putSerializable("nextTrains", train);
        args.putSerializable("gareDepart", gare);
        args.putString("arrival", arrivalName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean showBackButton() {
        // Passing backButton as true makes this return false, and the reverse.
        return !backButton;
    }

    @Override
    public String getTitle2() {
        return getString(R.string.prochains_trains);
    }

    /**
     * Only a missing InfoHolder argument throws IllegalStateException; the other arguments keep
     * their defaults when absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get back button
        if (hasArgument("isBackButton")) {
            backButton = getArguments().getBoolean("isBackButton");
        }

        // get info holder
        if (hasArgument("infoHolder")) {
            infoHolder = (InfoHolder) getArguments().getSerializable("infoHolder");
        }
        else {
            throw new IllegalStateException("Fragment must have an InfoHolder");
        }

        // get next trains
        if (hasArgument("nextTrains")) {
            train = (Train) getArguments().getSerializable("nextTrains");
        }

        // get departure gare
        if(hasArgument("gareDepart")) {
            gare = (Gare) getArguments().getSerializable("gareDepart");
        }

        // get arrival
        if(hasArgument("arrival")) {
            arrivalName = getArguments().getString("arrival");
        }

        // Cleared so that only responses received by this instance can select the arrival message.
        reachedArrival = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses fragment_prochains_trains instead of the layout inflated by
        // AbstractProchainsTrainsFragment.
        View v = inflater.inflate(R.layout.fragment_prochains_trains, container, false);
        String train_number, moment;
        SimpleDateFormat simpleDateFormat;

        // Screen tracking
        AppHelper.trackScreen("/page-gare/prochains-departs-detail", getActivity().getApplication(), "2", gare.getName());
        AppHelper.trackScreen("/page-gare/details- train", getActivity().getApplication());

        // 1 Header
        ProchainsTrainsHeaderView headerView = (ProchainsTrainsHeaderView) v.findViewById(R.id.header);

        // 1.1 Station name
        Gare gareDep = infoHolder.gareDep;
        // The header's station name comes from the gare argument; a null or empty name leaves
        // whatever text the header layout already shows.
        String stationName = gare.getName();
        if (stationName != null && !stationName.isEmpty()) {
            headerView.setStationName(stationName);
        }

        // 1.2 Train name and hour
        train_number = train.getTrainMissionCode();
        // Formats the hour with a literal h, so 14:05 becomes "14h05".
        simpleDateFormat = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);

        String trainName, trainHour;
        trainName = train_number;
        moment = train.getTrainMention();

        // An empty mention, or the literal text "null", falls back to the scheduled hour.
        // Otherwise "départ" is removed from the mention, so "départ 14h07" becomes "14h07", and
        // updateTrain then lowercases it and prefixes "départ ".
        if (moment.equals("") || moment.equals("null"))
            trainHour = simpleDateFormat.format(train.getTrainHour()).toLowerCase();
        else
            trainHour = moment.replace("départ", "").trim();

        headerView.updateTrain(trainName, trainHour);

        // 1.3 Destination name
        String destinationName = GareProviderImpl.getInstance(getActivity()).getGare(train.getTrainTerminus()).getDisplayName();
        // The destination is looked up from the terminus code through GareProviderImpl; an empty
        // display name leaves the header text unchanged.
        if (destinationName != null && !destinationName.isEmpty()) {
            headerView.setDestinationName(destinationName);
        }

        // 1.4 Track number
        String trackNumber = train.getTrainLane();
        if (trackNumber != null && !trackNumber.isEmpty()) {
            headerView.setTrackNumber(trackNumber);
        }


        // 1.5 Train size
        headerView.setTrainSize("Train court");

        // 1.6 Picto share click listener
        headerView.getPictoShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At click time shareTrainInfo reads passages, so a click before the response
                // arrives, or while offline, shows the connection toast instead.
                shareTrainInfo();
            }
        });

        // 2 Content
        ((TextView) v.findViewById(R.id.content_title)).setText("Le train " + train_number + " dessert");
        RecyclerView res = (RecyclerView) v.findViewById(R.id.content_rv);
        LinearLayout layoutem = (LinearLayout) v.findViewById(R.id.content_title_container);

        // Checked once, when the view is built. When offline, the header is still filled but the
        // stop list and its title are hidden and no request is sent.
        if(isNetworkAvailable()){
            res.setVisibility(View.VISIBLE);
            layoutem.setVisibility(View.VISIBLE);
            loadPassages(v, res, headerView, gareDep);
        }else{
            res.setVisibility(View.GONE);
            layoutem.setVisibility(View.GONE);
            String msg = getString(R.string.error_connection);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

        }
        return v;
    }

    /**
     * Attaches an empty adapter first so the list renders before data arrives. It then sends one
     * request for target_train_details with the train number and theoric set to "true", and the
     * callback fills passages.
     */
    private void loadPassages(View v, RecyclerView res, ProchainsTrainsHeaderView headerView, Gare gareDep) {
        TextView tile2 = (TextView) v.findViewById(R.id.content_subtitle);
        res.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        ProchainsTrainsContentAdapter adapter = new ProchainsTrainsContentAdapter(new ArrayList<Passage>());
        res.setAdapter(adapter);

        HttpRequest receiptTransilienRequest = new HttpRequest();
        receiptTransilienRequest.setTarget(getString(R.string.target_train_details));
        receiptTransilienRequest.addMapEntry("trainNumber", train.getTrainNumber());
        receiptTransilienRequest.addMapEntry("theoric", "true");
        RequestEntry request = new RequestEntry(new ProgressListener() {

            @Override
            public void onProgress(WireMessage message, int receipt) {
                // When the response data is null, both passages and the adapter are left as they
                // were.
                JSONArray passagesinfo = (JSONArray) message.getData();

                if (passagesinfo != null) {
                    // Clearing first keeps a second response from appending duplicate stops.
                    passages.clear();
                    // Once the departure gare is found, every following passage is kept
                    boolean isEqual = false;
                    // Worked example: for stops A, B (the departure), C (equal to arrivalName) and
                    // D, A is skipped, and B, C and D are kept with C marked as the end, so
                    // reachedArrival becomes true.
                    for (int i = 0; i < passagesinfo.length(); i++) {
                        try {
                            Passage passage = new Passage((JSONObject) passagesinfo.get(i));
                            // This local shadows the gare field, which is why the departure
                            // comparison below goes through ProchainsTrainsFragment.this.gare.
                            Gare gare = GareProviderImpl.getInstance(getActivity()).getGare(passage.getCodeGare());
                            passage.setStation(gare.getName());
                            Log.i(TAG, "type=[" + passage.getType() + "]");

                            // Verify if passage is the departure gare
                            if (passage.getCodeGare().equals(ProchainsTrainsFragment.this.gare.getCodeTR3A()) || gare.getName().equals(ProchainsTrainsFragment.this.gare.getName()))
                                isEqual = true;

                            // Both sides are lowercased and compared whole, so "Paris Nord"
                            // matches "paris nord" but not "Paris".
                            String currentStationName = passage.getStation().toLowerCase();

                            // Then verify if passage contains the arrival gare
                            if (arrivalName.toLowerCase().equals(currentStationName)) {
                                // The end flag makes the adapter draw the stop in bold, and
                                // shareTrainInfo takes the first such stop as the destination.
                                passage.setEnd();
                                reachedArrival = true;
                            }

                            // Add passage
                            if (isEqual) {
                                // passages is a fragment field that is cleared when each response
                                // arrives.
                                passages.add(passage);
                            }

                            // Once shown, the subtitle stays visible for this view, since nothing
                            // here hides it again.
                            if (isEqual && passage.getTrainHour().equals("*"))
                                tile2.setVisibility(View.VISIBLE);

                            // Any stop of type "L" switches the header from the default "Train
                            // court" set in onCreateView to "Train long".
                            if (passage.getType().equals("L"))
                                headerView.setTrainSize("Train long");

                        } catch (JSONException e) {
                            // An entry that fails to parse is logged and skipped, and the
                            // remaining entries are still processed.
                            e.printStackTrace();
                        }
                    }

                    // Update adapter
                    adapter.setPassages(passages);
                }
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int bleu) {
                // Errors are only logged, so the list stays empty and sharing shows the connection
                // toast.
                Log.i("ERROR", "error");
            }

        }, receiptTransilienRequest);
        RequestClient.getInstance().send(getActivity(), new
                RequestEntry[]{request});
    }

    ///////////////////////////////////////
    // Private mEthods
    ///////////////////////////////////////

    private boolean hasArgument(String pntKName) {
        // Returns false when the fragment was created without an arguments bundle.
        return (getArguments() != null &&
                getArguments().containsKey(pntKName));
    }







    ///////////////////////////////////////////////////////////////////////
    // SMS code source
    ///////////////////////////////////////////////////////////////////////

    /**
     * Launch share dialog to send information via SMS.
     */
    private void shareTrainInfo() {
        // A name longer than max_size is cut to 20 characters and followed by "...", so a
        // 25-character name becomes 23 characters.
        int max_size = 20;

        // The first kept stop is the departure station and the last is the arrival station when it
        // is listed, else the final listed stop.
        // reachedArrival picks the message that also gives the arrival hour. An empty list means
        // nothing was loaded, hence the connection message.
        if (passages.size() > 0) {
            // Tracking action Partage détails prochains trains
            AppHelper.trackEvent("cta,user,partage_detail_prochain-train", getActivity().getApplication(), "2", gare.getName());

            // First passage
            Passage firstPassage = passages.get(0);
            // Capitalizes only the first letter, for example "versailles" becomes "Versailles";
            // this assumes the station name is not empty.
            String startDeparture = firstPassage.getStation().substring(0, 1).toUpperCase() + firstPassage.getStation().substring(1);
            String startHour = firstPassage.getTrainHourWithoutDate();
            String startTrack = firstPassage.getTrainLane();

            // Last passage
            Passage lastPassage = passages.get(passages.size() - 1);
            // The first stop flagged as the end replaces the default of the last listed stop.
            for (Passage p : passages) {
                if (p.isEnd()) {
                    lastPassage = p;
                    break;
                }
            }
            String endDeparture = lastPassage.getStation().substring(0, 1).toUpperCase() + lastPassage.getStation().substring(1);
            String endHour = lastPassage.getTrainHourWithoutDate();

            // Check station name length -> folding text if it exceed a certain length
            startDeparture = (startDeparture.length() > max_size) ? startDeparture.substring(0, max_size) + "..." : startDeparture;
            endDeparture = (endDeparture.length() > max_size) ? endDeparture.substring(0, max_size) + "..." : endDeparture;

            // Select correct SMS
            if (reachedArrival)
                sendArrivalSms(startDeparture, startHour, startTrack, endDeparture, endHour);
            else
                sendDepartureSms(startDeparture, startHour, startTrack, endDeparture);
        }
        else {
            String msg = getString(R.string.error_connection);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Send an SMS giving the train's departure and its direction.
     * @param startDeparture The first gare's name.
     * @param startHour The first gare's hour.
     * @param startTrack The first gare's track number.
     * @param endDeparture The last gare's name.
     */
    private void sendDepartureSms(String startDeparture, String startHour, String startTrack, String endDeparture) {
        // The last stop is given as the train's direction, and no arrival hour is included.
        sendSms("Bonjour,\n\nJe t'informe que le train au départ de " + startDeparture + " et en direction de " + endDeparture + " partira à " + startHour + ", quai " + startTrack + ".\n\nMessage envoyé depuis l'application Rail Info.\nhttp://www.railinfo.example");
    }

    /**
     * Send an SMS giving the train's departure and its arrival at the arrival gare.
     * @param startDeparture The first gare's name.
     * @param startHour The first gare's hour.
     * @param startTrack The first gare's track number.
     * @param endDeparture The last gare's name.
     * @param endHour The last gare's hour.
     */
    private void sendArrivalSms(String startDeparture, String startHour, String startTrack, String endDeparture, String endHour) {
        // Used only when reachedArrival is set, and it adds the hour at the arrival stop.
        sendSms("Bonjour,\n\nJe t'informe que le train au départ de " + startDeparture + ", partira à " + startHour + ", quai " + startTrack + ". Son arrivée en gare de " + endDeparture + " est prévu à " + endHour + ".\n\nMessage envoyé depuis l'application Rail Info.\nhttp://www.railinfo.example");
    }

    /**
     * Opens a chooser to share the message as plain text.
     * @param msg The message send.
     */
    private void sendSms(String msg) {
        // The chooser lists every app that accepts text/plain, not only SMS; the subject is read
        // only by apps that use it, such as mail clients.
        ShareCompat.IntentBuilder b = ShareCompat.IntentBuilder.from(getActivity());
        b.setText((CharSequence) msg)
                .setType("text/plain")
                .setChooserTitle((CharSequence) "Envoyer SMS via...")
                .setSubject("Subject")
                .startChooser();
    }

    /**
     * A network that is still connecting counts as available, and having no active network returns
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
