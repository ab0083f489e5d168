/*
 * Shows one or more traffic or works alerts in detail, fetching each alert's full state from a
 * service and listing the results. newInstance packs the alert states, line id and type into
 * arguments. onCreate unpacks them, resolves the line and checks whether the alerts span several
 * lines, and onCreateView binds the views and paints the header from that. Each resume or reload
 * press fetches the states not yet requested and appends the results to loadedStates, a list the
 * adapter shares, then adjusts the header. Failures go through showConnectionError, which
 * errorShown guards.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.PeriodAdapter;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Period;
import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.provider.LigneProvider;
import com.teldatec.sncf.provider.LigneProviderImpl;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class InfosTraficDetailFragment extends AbstractInfosTraficFragment {
    /**
     * Prefix of the numbered argument keys, one key per alert state.
     */
    private static final String ALERT_TRAFIC_STATE = "alertIdExtra";
    private static final String ALERT_LINE_EXTRA = "lineIdExtra";
    private static final String ALERT_TYPE_EXTRA = "alertTypeExtra";
    @Bind(R.id.header_trafic_state)
    LinearLayout headerTraficState;
    @Bind(R.id.content_layout)
    LinearLayout contentLayout;
    @Bind(R.id.img_type_info)
    ImageView imgTypeInfo;
    @Bind(R.id.title_info)
    TextView titleInfo;
    @Bind(R.id.date_info)
    TextView dateInfo;
    @Bind(R.id.rv_trafic_states)
    RecyclerView recyclerView;
    @Bind(R.id.info_trafic_error_message)
    TextView errorMessage;
    public LigneProvider ligneStore;
    TraficStateAdapter adapter;
    /**
     * Alert states taken from the arguments; these are what gets fetched, not the rows that are
     * shown.
     */
    private List<TraficState> states = new ArrayList<>();
    /**
     * Fetched states in order of arrival. The adapter holds this same list, so appending to it and
     * notifying the adapter is enough to show a new row.
     */
    private List<TraficState> loadedStates = new ArrayList<>();
    private Ligne ligne;
    /**
     * Ids sent by this instance that were not handed back by an offline or failed attempt.
     */
    private List<String> requestedIds = new ArrayList<>();
    /**
     * Latest fetched state. While it is null, a connection error hides the whole view instead of
     * showing a toast.
     */
    private TraficState lastState;
    /**
     * Set by an error report and cleared when a request is sent, so several ids failing in one
     * round produce one report.
     */
    private boolean errorShown = false;
    private AlertType alertType = AlertType.UNKNOWN;

    /**
     * Overwritten on every row bind, so it holds the validity periods of the row bound last.
     */
    List<Period> periods = null;

    /**
     * True when the argument states name more than one line; the header then keeps its generic
     * title and date.
     */
    boolean multiLine = false;

    /**
     * Keys are numbered from zero with no gaps; three states give alertIdExtra0 to alertIdExtra2,
     * which is what the reading loop in onCreate relies on.
     */
    public static InfosTraficDetailFragment newInstance(List<TraficState> states, String lineId, String alertType) {
        InfosTraficDetailFragment fragment = new InfosTraficDetailFragment();
        int count = 0;
        Bundle args = new Bundle();
        for (TraficState state : states) {
            args.putSerializable(ALERT_TRAFIC_STATE + count, state);
            count++;
        }

        args.putSerializable(ALERT_LINE_EXTRA, lineId);
        args.putSerializable(ALERT_TYPE_EXTRA, alertType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alert states are passed as numbered arguments.
        if (getArguments() != null) {
            int count = 0;
            // Reads keys until the first missing number, so an empty list leaves states empty.
            while (getArguments().containsKey(ALERT_TRAFIC_STATE + count)) {
                TraficState state = (TraficState) getArguments().getSerializable(ALERT_TRAFIC_STATE + count);
                states.add(state);
                count++;
            }
            String lineId = getArguments().getString(ALERT_LINE_EXTRA);
            String type = getArguments().getString(ALERT_TYPE_EXTRA);
            assert type != null;
            // Only the exact strings travaux and trafic map to a type. Anything else gives
            // UNKNOWN, which updateHeader treats like TRAFIC.
            switch (type) {
                case "travaux":
                    alertType = AlertType.TRAVAUX;
                    break;
                case "trafic":
                    alertType = AlertType.TRAFIC;
                    break;
                default:
                    alertType = AlertType.UNKNOWN;
                    break;
            }
            ligneStore = LigneProviderImpl.getInstance(getActivity().getApplicationContext());
            // ligne may come back null; updateHeader and the empty-data title in fetchState both
            // check for it.
            ligne = ligneStore.getLigne(lineId);
        }


        // A line is carried forward only when it equals the previous one, so in effect every state
        // is compared with the first. Lines A, A, B set multiLine at the third state, and a single
        // state leaves it false. The return ends onCreate, which has nothing after this check.
        if (states != null && !states.isEmpty()) {
            String line = states.get(0).getLigne();
            for (int i = 1; i < states.size(); i++) {
                String l = states.get(i).getLigne();
                if (!line.equals(l)) {
                    multiLine = true;
                    return;
                }
                line = l;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infos_trafic_detail, container, false);
        // Binding must come before setupRecyclerView and updateHeader, because both read the bound
        // fields.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        updateHeader();

        return view;
    }

    private void setupRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
            adapter = new TraficStateAdapter();
            // Passes loadedStates itself, so a rebuilt view shows the states this instance has
            // already fetched.
            adapter.updateStates(loadedStates);
            recyclerView.setAdapter(adapter);
        }
    }

    private void updateHeader() {
        // TRAFIC and UNKNOWN share the yellow background and traffic icon; only TRAVAUX changes
        // them.
        if (alertType == AlertType.TRAVAUX) {
            headerTraficState.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.info_travaux));
            imgTypeInfo.setImageDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.infos_trafic_travaux));
        } else {
            headerTraficState.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.yellow_com));
            imgTypeInfo.setImageDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.info_trafic));
        }
        // With several lines, or a line not in the store, the header stays generic. With one line
        // it reads "Ligne <id> : info trafic". A single fetched state later replaces this title.
        if(multiLine || ligne == null){
            titleInfo.setText(alertType == AlertType.TRAVAUX ? "info travaux" : "info trafic");
            dateInfo.setText("");
        }else if(states.size() >= 1){
            StringBuilder sb = new StringBuilder();
            sb.append("Ligne ").append(ligne.getIdLigne()).append(" : ")
                    .append(alertType == AlertType.TRAVAUX ? "info travaux" : "info trafic");
            titleInfo.setText(sb.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for every state, but markRequested lets an id through only once per
        // fragment instance, unless its attempt was offline or failed.
        for (TraficState state : states) {
            fetchState(state.getId());
        }
        ((MainActivity) getActivity()).hideCallButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * markRequested records the id before the connectivity check. An offline or failed attempt
     * removes it again, so a resume or the reload button sends it once more.
     */
    public void fetchState(final String id) {
        // markRequested returns true when the id is already recorded, so true means skip.
        if (markRequested(id)) {
            return;
        }

        // A null active network means no connection; a network that is still connecting counts as
        // connected.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // Without a connection, report the error instead of sending the request
        if (!isConnected) {
            requestedIds.remove(id);
            showConnectionError();
            return;
        }

        // A retry shows again the view that an earlier error hid, and may report its own error.
        getView().setVisibility(View.VISIBLE);
        errorShown = false;

        // Build the request entry
        HttpRequest request = new HttpRequest();
        // The endpoint comes from a string resource, and the id is sent as the single parameter
        // named id.
        request.setTarget(getString(R.string.getTraficState));
        request.addMapEntry("id", "" + id);

        // Inside onProgress the int parameter named id hides the fetched String id. onError has no
        // such parameter, so its remove call uses the String.
        RequestEntry req = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage msg, int id) {

                JSONObject data;
                try {
                    data = (JSONObject) msg.getData();
                } catch (Exception e) {
                    // No usable data: the disturbance is considered over.
                    titleInfo.setText((ligne != null ? "Ligne " + ligne.getIdLigne() + " : " : "") + "Trafic normal");
                    headerTraficState.setBackgroundColor(
                            ContextCompat.getColor(getActivity(), R.color.green));
                    imgTypeInfo.setImageDrawable(
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_default));
                    errorMessage.setText("La perturbation est terminée.");
                    recyclerView.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    return;
                }
                // Setting lastState also switches later connection errors to a toast.
                lastState = new TraficState(data);
                loadedStates.add(lastState);
                if (adapter != null) {
                    adapter.updateStates(loadedStates);
                }

                if(!multiLine) {
                    // With exactly one alert, its fetched title replaces the line title; with
                    // several alerts on one line, the line title stays.
                    if (states.size() == 1) {
                        titleInfo.setText(lastState.getTitre());
                    }
                    // d MMM prints the day without padding and the short French month name. Among
                    // the periods with both ends set, each one in progress overwrites the text, so
                    // the last such period wins. If none is in progress the date text stays as it
                    // was, while an empty list clears it.
                    SimpleDateFormat format1 = new SimpleDateFormat("d MMM", Locale.FRANCE);
                    String dateInfoStr = "";
                    if (!lastState.getValidityPeriods().isEmpty()) {
                        for (Period p : lastState.getValidityPeriods()) {
                            if (p.getBegin() != null && p.getEnd() != null) {
                                if (p.isEncours()) {
                                    dateInfoStr = format1.format(p.getBegin()) + " au " + format1.format(p.getEnd());
                                    dateInfo.setText(dateInfoStr);
                                }
                            }
                        }

                    } else {
                        dateInfo.setText(dateInfoStr);
                    }
                }
            }

            @Override
            public void onError(ServiceError err, WireMessage msg, int retries) {
                // Any service error goes through the same report as an offline start.
                requestedIds.remove(id);
                showConnectionError();
            }
        }, request);

        // The single entry is sent in a one-element array, with the activity as context.
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{req});

    }

    /**
     * Scans the list with equals. A duplicate returns true and leaves the list unchanged;
     * otherwise the id is appended and false is returned.
     */
    private boolean markRequested(String id) {

        for (String lineID : requestedIds) {
            if (lineID.equals(id)) {
                return true;
            }
        }
        requestedIds.add(id);
        return false;

    }

    /**
     * These getters return resource ids, not resolved colors or drawables.
     */
    @Override
    public int getBackgroundColor() {
        return R.color.blanc;
    }

    @Override
    public int getTextColor() {
        return R.color.grey_text;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.reload_drawable;
    }

    /**
     * The reload button reuses fetchState, so it sends only ids not yet requested by this
     * instance, or whose attempt was offline or failed.
     */
    @Override
    public View.OnClickListener getCallButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TraficState state : states) {
                    fetchState(state.getId());
                }
            }
        };
    }

    /**
     * Parsed from the type argument in onCreate; it sets the header color, the icon and the info
     * travaux or info trafic wording.
     */
    private enum AlertType {
        UNKNOWN,
        TRAFIC,
        TRAVAUX
    }

    /**
     * Each row is a fetched state. Its states field is separate from the fragment's requested
     * states and is replaced by reference in updateStates.
     */
    public class TraficStateAdapter extends RecyclerView.Adapter {

        private List<TraficState> states = new ArrayList<>();

        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder is a TraficStateVH, because onCreateViewHolder builds no other type.
            bindTraficState((TraficStateVH) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public TraficStateVH inflateViewHolder(ViewGroup parent, int viewType) {
            // Records the activity as context each time a holder is created.
            context = getActivity();
            return new TraficStateVH(LayoutInflater.from(context)
                    .inflate(R.layout.item_trafic_state, parent, false));
        }

        public void bindTraficState(final TraficStateVH traficVH, int j) {

            final TraficState traficState = states.get(j);
            traficVH.textInfosTraficDateList.setVisibility(View.VISIBLE);
            // Links clicked in the description are sent out of the WebView through
            // UrlOpeningWebViewClient.
            traficVH.traficDescription.setWebViewClient(new UrlOpeningWebViewClient());
            String html = traficState.getContenu();
            // Newlines become <br/> so that line breaks survive inside the single styled
            // paragraph. The page is loaded with an empty base URL and UTF-8.
            html = html.replace("\n", "<br/>");
            traficVH.traficDescription.loadDataWithBaseURL("", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><style> body {margin:0;padding:0; background-color:#F1F1F1; } " +
                            "a {color: #009AA6;}</style></head><body ><p style=\"font-family: Helvetica; font-size: 14px; color: #424242;\">" + html + "</p></body></html>",
                    "text/html", "UTF-8", "");


            // Prints the day and month as two digits and the year as four, separated by slashes,
            // then the time with h between the hours and minutes, so 9:05 becomes 09h05. The whole
            // text is set in italics.
            SimpleDateFormat format2 = new SimpleDateFormat("'Mise à jour le 'dd'/'MM'/'yyyy' à 'HH'h'mm", Locale.FRANCE);
            SpannableString dateStyle = new SpannableString(format2.format(traficState.getDate()));
            dateStyle.setSpan(new StyleSpan(Typeface.ITALIC), 0, dateStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            traficVH.updateDate.setText(dateStyle);
            ligneStore = LigneProviderImpl.getInstance(getActivity().getApplicationContext());
            // The row's own line, not the fragment's, picks the two pictograms. When the store
            // gives none, the images keep whatever they held before.
            Ligne ligne = ligneStore.getLigne(traficState.getLigne());
            if (ligne != null) {
                traficVH.imgTransportType.setImageDrawable(ligne.getDrawableType(getActivity()));
                traficVH.imgLineNumber.setImageDrawable(ligne.getDrawablePicto(getActivity()));
            }
            // Each holder gets an adapter over this row's periods, and its date dialog shows that
            // adapter.
            periods = traficState.getValidityPeriods();

            traficVH.periodAdapter = new PeriodAdapter(getActivity(), R.layout.list_item_period, periods);

            // Checks the fragment's requested states, not this adapter's list. With one alert the
            // header already shows its title, so the row hides its own.
            if (InfosTraficDetailFragment.this.states.size() == 1) {
                traficVH.title.setVisibility(View.GONE);
            } else {
                traficVH.title.setText(traficState.getTitre());
            }

            traficVH.progressBar.setVisibility(View.GONE);


        }


        @Override
        public int getItemCount() {
            return states.size();
        }

        /**
         * Keeps the given list by reference, so later additions appear after the next notify.
         */
        public void updateStates(List<TraficState> newStates) {
            this.states = newStates;
            this.notifyDataSetChanged();
        }

        public class TraficStateVH extends RecyclerView.ViewHolder {
            @Bind(R.id.trafic_description)
            WebView traficDescription;
            @Bind(R.id.img_line_number)
            ImageView imgLineNumber;
            @Bind(R.id.img_transport_type)
            ImageView imgTransportType;
            @Bind(R.id.update_date)
            TextView updateDate;
            @Bind(R.id.text_list_period)
            TextView textInfosTraficDateList;
            @Bind(R.id.progress_bar)
            ProgressBar progressBar;
            @Bind(R.id.title_info)
            TextView title;

            /**
             * Stays null until the first bind; the dialog uses whatever adapter is set when it
             * opens.
             */
            PeriodAdapter periodAdapter = null;

            public TraficStateVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.text_list_period)
            public void displayDateList() {
                showDateDialog();
            }

            /**
             * Builds a fresh dialog without a title on each click; its close button dismisses it.
             */
            public void showDateDialog() {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_dialog_infos_trafic_date);
                ListView listPeriod = (ListView) dialog.findViewById(R.id.list_view_infos_date);
                listPeriod.setAdapter(periodAdapter);
                ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    }

    private class UrlOpeningWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Reports at most once until fetchState sends a request again. Once a state
     * has loaded, a toast suffices. Otherwise the whole view is hidden behind a dialog, which
     * requires getView to be non-null.
     */
    private void showConnectionError() {
        if (!errorShown) {
            if (lastState != null) {
                Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT)
                        .show();
            } else {
                assert getView() != null;
                getView().setVisibility(View.GONE);
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.error_connection) + " Veuillez Réessayer plus tard.")
                        .setPositiveButton("OK", null)
                        .show();
            }
            errorShown = true;
        }
    }
}
