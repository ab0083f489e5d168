/*
 * Shows one line's traffic information as a month grid, with the line picked from a spinner.
 * onCreate builds the spinner's list from the arguments and sets displayMonth, and onCreateView
 * wires the month arrows and the spinner. Each spinner selection clears the shown data, redraws,
 * and sends a request. If that request is still the latest when its answer arrives, the answer is
 * stored and the grid is redrawn. showMonth rebuilds the whole adapter from displayMonth and
 * traficInfosLigne, the state every path shares, and requestCount ties each answer to the
 * selection that asked for it.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.CalendarAdapter;
import com.teldatec.sncf.adapters.CalendarSpinnerAdapter;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.TraficInfosLigne;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Calendrier de l'info trafic d'une ligne : une grille mois par mois, semaines du lundi au
 * dimanche, dont chaque jour porte les repères perturbation / travaux de jour et de nuit. La ligne
 * se choisit dans une liste déroulante faite des lignes cochées dans les filtres (toutes s'il n'y
 * en a aucune).
 */
public class InfosTraficCalendarFragment extends AbstractInfosTraficFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Key under which newInstance stores the full line list and onCreate reads it back.
     */
    private static final String ARG_LIGNES = "lignes";

    /**
     * Lines offered by the spinner, in spinner order, since onItemSelected indexes this list with
     * the spinner position.
     */
    private List<Ligne> lignes = new ArrayList<>();

    // Premier jour du mois affiché, à minuit
    private Calendar displayMonth;

    // Infos trafic de la ligne choisie, null tant qu'elles ne sont pas reçues
    private TraficInfosLigne traficInfosLigne = null;

    // Numéro de la dernière requête envoyée, seule sa réponse est prise en compte
    private int requestCount = 0;

    private Spinner spinnerLignes;
    private TextView monthTitle;
    private TextView previousMonth;
    private RecyclerView calendarView;
    private TextView updateDate;
    private ProgressBar progressBar;

    public InfosTraficCalendarFragment() {

    }

    /**
     * The list goes into the arguments Bundle as an ArrayList, which is Serializable, so a
     * re-created fragment gets it back in onCreate.
     */
    public static InfosTraficCalendarFragment newInstance(ArrayList<Ligne> lignes) {
        InfosTraficCalendarFragment fragment = new InfosTraficCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_LIGNES, lignes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts empty, so missing arguments give an empty spinner rather than a null list in the
        // loop below.
        ArrayList<Ligne> allLignes = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey(ARG_LIGNES)) {
            allLignes = (ArrayList<Ligne>) getArguments().getSerializable(ARG_LIGNES);
        }
        // Example: five lines with two checked gives a two-entry spinner; with none checked, the
        // fallback below offers all five.
        for (Ligne ligne : allLignes) {
            if (ligne.isFilterInfoTraficChecked()) {
                lignes.add(ligne);
            }
        }
        if (lignes.isEmpty()) {
            lignes.addAll(allLignes);
        }

        // Day 1 at midnight: add(MONTH, ±1) never has to clamp the day, and the clones made in
        // showMonth all start at midnight.
        displayMonth = Calendar.getInstance();
        displayMonth.set(Calendar.DAY_OF_MONTH, 1);
        displayMonth.set(Calendar.HOUR_OF_DAY, 0);
        displayMonth.set(Calendar.MINUTE, 0);
        displayMonth.set(Calendar.SECOND, 0);
        displayMonth.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infos_trafic_calendar, container, false);

        spinnerLignes = (Spinner) view.findViewById(R.id.calendar_spinner_lignes);
        monthTitle = (TextView) view.findViewById(R.id.calendar_month_title);
        previousMonth = (TextView) view.findViewById(R.id.calendar_previous_month);
        TextView nextMonth = (TextView) view.findViewById(R.id.calendar_next_month);
        calendarView = (RecyclerView) view.findViewById(R.id.calendar_recycler_view);
        updateDate = (TextView) view.findViewById(R.id.update_date);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Seven columns, one per weekday, matching showMonth's padding to whole Monday-to-Sunday
        // weeks.
        calendarView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        calendarView.setNestedScrollingEnabled(false);

        previousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows only move displayMonth and redraw, keeping traficInfosLigne, so
                // changing month reuses the loaded data without a new request.
                displayMonth.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayMonth.add(Calendar.MONTH, 1);
                showMonth();
            }
        });

        // La sélection initiale de la liste déroulante charge la première ligne
        spinnerLignes.setAdapter(new CalendarSpinnerAdapter(getActivity(), lignes));
        spinnerLignes.setOnItemSelectedListener(this);

        // The first draw happens before any answer, with traficInfosLigne still null.
        showMonth();

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Les repères de la ligne précédente disparaissent jusqu'à la réponse
        traficInfosLigne = null;
        // The old line's update date is cleared too, and it stays empty if the new answer has no
        // last update.
        updateDate.setText("");
        showMonth();
        // position is valid here because the spinner adapter was built on this same list.
        fetchCalendar(lignes.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Affiche le mois courant de displayMonth, du lundi précédant le 1er au dimanche suivant le
     * dernier jour. Les mois passés ne sont pas proposés.
     */
    private void showMonth() {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.FRANCE);
        monthTitle.setText(monthFormat.format(displayMonth.getTime()));

        Calendar now = Calendar.getInstance();
        // The back arrow is hidden only in the current month, so stepping back from a later month
        // stops there and past months are never shown; INVISIBLE keeps the arrow's space, so the
        // header doesn't shift.
        boolean isCurrentMonth = now.get(Calendar.YEAR) == displayMonth.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == displayMonth.get(Calendar.MONTH);
        previousMonth.setVisibility(isCurrentMonth ? View.INVISIBLE : View.VISIBLE);

        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so (dow+5)%7 maps Monday to 0 and Sunday to 6.
        // If the 1st is a Wednesday (4), (4+5)%7=2, and day moves back two days to Monday.
        Calendar day = (Calendar) displayMonth.clone();
        // Lundi = 0 … dimanche = 6
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));

        // Last day of the month pushed forward to Sunday: a Friday (6) gives (6+5)%7=4, so 6-4=2
        // days are added; a Sunday adds 0.
        Calendar end = (Calendar) displayMonth.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        end.add(Calendar.DAY_OF_MONTH, 6 - ((end.get(Calendar.DAY_OF_WEEK) + 5) % 7));

        // The loop includes end and runs over whole weeks, so the cell count is a multiple of 7
        // (28, 35 or 42). Each cell is a clone because day keeps being mutated.
        List<Calendar> days = new ArrayList<>();
        while (!day.after(end)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A new adapter is built on every call; it gets the zero-based Calendar.MONTH of the shown
        // month and the traffic data, which may be null.
        calendarView.setAdapter(new CalendarAdapter(days, this, displayMonth.get(Calendar.MONTH), traficInfosLigne));
    }

    private void fetchCalendar(Ligne ligne) {
        // The bar is hidden only by the latest request's callbacks, so a superseded request leaves
        // it to the newer one.
        progressBar.setVisibility(View.VISIBLE);

        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.getTraficInfosLigne));
        request.addMapEntry("ligne", ligne.getIdLigne());
        // Incrementing before sending makes every earlier request stale. Example: pick line A (id
        // 1), then line B (id 2) before A answers; A's reply sees 1≠2 and is dropped.
        final int requestId = ++requestCount;

        RequestEntry entry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int state) {
                // Le fragment a pu être quitté ou une autre ligne choisie pendant la requête
                if (!isAdded() || requestId != requestCount) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The answer replaces the stored data, and the redraw that follows puts its
                // markers on the grid.
                traficInfosLigne = new TraficInfosLigne((JSONObject) message.getData());
                showMonth();

                if (traficInfosLigne.getLastUpdate() != null) {
                    // The quoted parts are literal text, so the result reads "Mise à jour le
                    // dd/MM/yyyy à HHhmm", with the hour and minute joined by "h", e.g. 14h05.
                    SimpleDateFormat frenchFormatter = new SimpleDateFormat("'Mise \u00e0 jour le 'dd'/'MM'/'yyyy' \u00e0 'HH'h'mm", Locale.FRANCE);
                    SpannableString italicDate = new SpannableString(frenchFormatter.format(traficInfosLigne.getLastUpdate()));
                    // The italic span covers the whole string, from 0 to its length.
                    italicDate.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateDate.setText(italicDate);
                }
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int state) {
                // Same staleness guard: only the latest request can show the error dialog, and
                // isAdded ensures getActivity has an activity for the builder.
                if (!isAdded() || requestId != requestCount) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Information")
                        .setMessage(R.string.error_no_connection)
                        .setPositiveButton("OK", null)
                        .show();
            }
        }, request);

        RequestClient.getInstance().send(getActivity(), entry);
    }

    @Override
    public boolean showBackButton() {
        return false;
    }
}
