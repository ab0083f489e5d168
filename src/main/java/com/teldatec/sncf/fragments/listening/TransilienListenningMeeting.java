/*
 * Appointment-booking screen: the user picks a station and a reason, then a date and a time slot
 * fetched from a server for that station, fills in contact fields and submits. Station and reason
 * choices come from the fragment arguments. Choosing a station calls loadDates, whose response is
 * grouped into timesByDate; that map feeds the date spinner and, through loadTimes, the time
 * spinner. Each list keeps a placeholder at position 0, which the selection and validation logic
 * treat as nothing chosen. onClickValidate runs validateForm, which fills rdvForm, before
 * submitAppointment sends it.
 */
package com.teldatec.sncf.fragments.listening;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.RDVForm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransilienListenningMeeting extends AbstractTransilienListeningFragment {
    @Bind(R.id.spinnerGareConcernee)
    Spinner spinnerGareConcernee;
    @Bind(R.id.spinner_motif_rdv)
    Spinner spinnerMotifRdv;
    @Bind(R.id.spinner_date_rdv)
    Spinner spinnerDateRdv;
    @Bind(R.id.spinner_heure_rdv)
    Spinner spinnerHeureRdv;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.editName)
    EditText editName;
    @Bind(R.id.editSurname)
    EditText editSurname;
    @Bind(R.id.editMail)
    EditText editMail;
    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.editComment)
    EditText editComment;
    @Bind(R.id.gareConcerneeError)
    TextView gareConcerneeError;
    @Bind(R.id.motif_rdv_Error)
    TextView motifRdvError;
    @Bind(R.id.date_rdv_error)
    TextView dateRdvError;
    @Bind(R.id.heure_rdv_error)
    TextView heureRdvError;

    /**
     * Backing list for the date spinner's adapter; it is cleared and refilled in place and the
     * adapter is then notified, so the spinner follows it.
     */
    ArrayList<String> dateItems;
    ArrayAdapter<String> dateAdapter;

    ArrayList<String> timeItems;
    ArrayAdapter<String> timeAdapter;
    /**
     * Maps each date label (dd/MM/yyyy) to its time labels in the order first seen in the
     * response. Each accepted loadDates response replaces it whole, and loadTimes reads it; it
     * stays null until the first response arrives.
     */
    LinkedHashMap<String, ArrayList<String>> timesByDate;
    ArrayList<String> motifItems;

    /**
     * Maps the station labels shown in the spinner to the code sent as tr3a; insertion order gives
     * spinner order, with the placeholder first.
     */
    LinkedHashMap<String, String> gareCodes;

    private RDVForm rdvForm;
    /**
     * Counter of date requests; only the response whose captured id equals the current value is
     * applied.
     */
    private int datesRequestId;

    public TransilienListenningMeeting() {
    }


    /**
     * One handler for all four spinners, told apart by identity. Changing the station clears date
     * and time before loading new dates; choosing the placeholder at position 0 leaves them
     * cleared and hidden.
     */
    @OnItemSelected({R.id.spinnerGareConcernee, R.id.spinner_motif_rdv, R.id.spinner_date_rdv, R.id.spinner_heure_rdv})
    public void onSpinnerClicked(Spinner spinner) {
        if (spinner.equals((spinnerGareConcernee))) {
            resetSelections();
            if (spinner.getSelectedItemPosition() != 0) {
                loadDates((String) spinner.getSelectedItem());
            }
        }
        else if (spinner.equals(spinnerMotifRdv)) {
            motifRdvError.setError(null);
        }
        else if (spinner.equals(spinnerDateRdv)) {
            // A new date invalidates the chosen time: the time list is emptied and hidden, then
            // refilled from timesByDate unless the placeholder date was picked.
            dateRdvError.setError(null);
            timeItems.clear();
            spinnerHeureRdv.setSelection(0);
            heureRdvError.setError(null);
            timeAdapter.notifyDataSetChanged();
            spinnerHeureRdv.setVisibility(View.GONE);
            if (spinner.getSelectedItemPosition() != 0) {
                loadTimes((String) spinner.getSelectedItem());
            }
        }
        else if (spinner.equals(spinnerHeureRdv)) {
            heureRdvError.setError(null);
        }
    }

    @OnClick({R.id.gareConcerneeError, R.id.motif_rdv_Error, R.id.date_rdv_error, R.id.heure_rdv_error})
    public void errorClicked(TextView error) {
        error.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdvForm = new RDVForm();
        motifItems = new ArrayList<>();
        motifItems.add("Motif*");

        gareCodes = new LinkedHashMap<>();
        // The placeholder goes in first so it is spinner position 0. If the arguments map holds
        // the same key, putAll replaces its value, but a LinkedHashMap keeps the key's first
        // position.
        gareCodes.put("Gare Concernée*", "");

        // The fragment must be created with an arguments Bundle; a missing or wrongly typed entry
        // leaves only the placeholder in that list.
        if (getArguments().get("liste_gare") != null && getArguments().get("liste_gare") instanceof LinkedHashMap) {
            gareCodes.putAll((LinkedHashMap) getArguments().get("liste_gare"));
        }
        if (getArguments().get("liste_motif") != null && getArguments().get("liste_motif") instanceof ArrayList) {
            motifItems.addAll((ArrayList) getArguments().get("liste_motif"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_rdv_page_1, container, false);
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.peacock_blue),
                ContextCompat.getColor(getActivity(), R.color.purple));
        // Pull-to-refresh reloads dates for the chosen station and discards the current date and
        // time; with no station chosen it just stops the indicator.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (spinnerGareConcernee.getSelectedItemPosition() != 0) {
                    resetSelections();
                    loadDates((String) spinnerGareConcernee.getSelectedItem());
                }
                else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The adapters are built over these list objects, so the clear and add calls elsewhere,
        // followed by notifyDataSetChanged, update the spinners.
        dateItems = new ArrayList<>();
        dateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dateItems);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDateRdv.setAdapter(dateAdapter);

        timeItems = new ArrayList<>();
        timeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, timeItems);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHeureRdv.setAdapter(timeAdapter);

        ArrayAdapter<String> gareAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                new ArrayList<>(gareCodes.keySet()));
        gareAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGareConcernee.setAdapter(gareAdapter);

        // With one real station (the placeholder plus one entry gives size 2), that station is
        // preselected, which lets the selection listener load its dates.
        if (gareCodes.size() == 2) {
            spinnerGareConcernee.setSelection(1);
        }

        ArrayAdapter<String> motifAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, motifItems);
        motifAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMotifRdv.setAdapter(motifAdapter);


        return view;
    }

    @OnClick(R.id.btn_validate)
    public void onClickValidate() {
        if (validateForm()) {
            submitAppointment();
        }
    }

    /**
     * Checks every input and marks each failing one with an error and focus. The checks run in the
     * order written and each failure takes focus, so the last failure keeps it: if the name and
     * the station both fail, focus ends on the station error.
     */
    private boolean validateForm() {

        boolean formOk = true;
        // The check comes before && formOk so it always runs and shows its error, even after an
        // earlier failure.
        formOk = checkMandatoryField(editMail, R.string.mandatory_email) && formOk;
        // A non-empty mail must fully match the pattern: some text, @, some text, a dot, then only
        // lowercase letters to the end. A mail ending in an uppercase letter or a digit fails.
        if (editMail.getText() != null && editMail.getText().length() > 0 && ! String.valueOf(editMail.getText()).matches(".+@.+\\.[a-z]+")) {
            editMail.setError(getString(R.string.error_mail_format));
            editMail.requestFocus();
            formOk = false;
        }
        formOk = checkMandatoryField(editSurname, R.string.mandatory_surname) && formOk;
        formOk = checkMandatoryField(editName, R.string.mandatory_name) && formOk;


        // A hidden spinner left at position 0 still fails the form but gets no error mark, so only
        // the step the user can see is flagged.
        if (spinnerHeureRdv.getSelectedItemPosition() == 0) {
            formOk = false;
            if (spinnerHeureRdv.getVisibility() != View.GONE) {
                heureRdvError.setError(getString(R.string.mandatory_gare_concerned));
                heureRdvError.requestFocus();
            }
        }
        if (spinnerDateRdv.getSelectedItemPosition() == 0) {
            formOk = false;
            if (spinnerDateRdv.getVisibility() != View.GONE) {
                dateRdvError.setError(getString(R.string.mandatory_gare_concerned));
                dateRdvError.requestFocus();
            }
        }
        if (spinnerMotifRdv.getSelectedItemPosition() == 0) {
            formOk = false;
            motifRdvError.setError(getString(R.string.mandatory_motif_rdv));
            motifRdvError.requestFocus();
        }
        if (spinnerGareConcernee.getSelectedItemPosition() == 0) {
            formOk = false;
            gareConcerneeError.setError(getString(R.string.mandatory_gare_concerned));
            gareConcerneeError.requestFocus();
        }
        if (formOk) {
            populateForm();
        }
        return formOk;
    }

    /**
     * Copies the validated inputs into rdvForm. The date and time labels go in together through
     * setDate, and submitAppointment later reads the station label back to look up its code.
     */
    private void populateForm() {
        rdvForm.setPhoneNumber(editPhone.getText().toString());
        rdvForm.setSurmane(editSurname.getText().toString());
        rdvForm.setDate(spinnerDateRdv.getSelectedItem().toString(), spinnerHeureRdv.getSelectedItem().toString());
        rdvForm.setName(editName.getText().toString());
        rdvForm.setMail(editMail.getText().toString());
        rdvForm.setConcernedGare((String) spinnerGareConcernee.getSelectedItem());
        rdvForm.setMotifRDV((String) spinnerMotifRdv.getSelectedItem());
        rdvForm.setMessage(editComment.getText().toString());
        Log.d("form", rdvForm.toString());
    }

    private boolean checkMandatoryField(EditText editText, int errorId) {
        if (editText.getText().length() == 0) {
            editText.setError(getString(errorId));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle2() {
        return getString(R.string.title_prise_rdv);
    }

    /**
     * Starts the refresh indicator and asks the server for the station's slots, sending its code
     * as tr3a. The response is parsed off the main thread and applied in onPostExecute; an error
     * shows a message and stops the indicator.
     */
    private void loadDates(String gareName) {
        swipeRefreshLayout.setRefreshing(true);
        // Each call takes a new id, and a response applies only if no later call has begun. For
        // example, pick station A (id 1) and then B (id 2) quickly: if A's reply finishes last,
        // its requestId 1 differs from 2 and it is dropped.
        final int requestId = ++datesRequestId;
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_creneaux_rdv));
        request.addMapEntry("tr3a", gareCodes.get(gareName));
        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(final WireMessage message, int transferedBytes) {
                new AsyncTask<Void, Void, Void>() {
                    private final LinkedHashMap<String, ArrayList<String>> parsedTimes = new LinkedHashMap<>();

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The response data must be a JSONArray. Each object's start string is
                        // parsed with the pattern below, then written in the default time zone as
                        // a day label and a time label such as 09h30.
                        JSONArray data = (JSONArray) message.getData();
                        SimpleDateFormat dateFormatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                        SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
                        SimpleDateFormat debugFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.FRANCE);
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                if (data.get(i) instanceof JSONObject) {
                                    JSONObject object = data.getJSONObject(i);
                                    if (object.has("start")) {
                                        // Elements that are not objects, lack start, or have a
                                        // non-string start are skipped.
                                        if (! (object.get("start") instanceof String)) {
                                            continue;
                                        }
                                        String dateText = object.getString("start");
                                        try {
                                            // A start that fails to parse is skipped on its own; a
                                            // JSONException ends the loop but keeps the slots
                                            // grouped so far.
                                            Date dateTest = debugFormat.parse(dateText);
                                            String date = dateFormatDate.format(dateTest);
                                            String time = dateFormatTime.format(dateTest);

                                            // Times are grouped under their day. Days keep the
                                            // order of their first slot and times keep response
                                            // order, with no sorting or removal of duplicates.
                                            if (parsedTimes.containsKey(date)) {
                                                parsedTimes.get(date).add(time);
                                            }
                                            else {
                                                parsedTimes.put(date, new ArrayList<String>());
                                                parsedTimes.get(date).add(time);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void o) {
                        // Results are dropped if the fragment is detached or a newer request has
                        // started; in that second case the newer request stops the indicator.
                        if (isAdded() && requestId == datesRequestId) {
                            timesByDate = parsedTimes;
                            dateItems.clear();
                            dateItems.add("Date*");
                            dateItems.addAll(timesByDate.keySet());
                            if (timesByDate.isEmpty()) {
                                Toast.makeText(getActivity(), "pas de créneaux disponibles dans cette gare", Toast.LENGTH_SHORT).show();
                            }
                            dateAdapter.notifyDataSetChanged();
                            spinnerDateRdv.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }.execute();
            }

            @Override
            public void onError(ServiceError error, WireMessage resp, int transferedBytes) {
                Toast.makeText(getActivity(), "les dates disponible n'ont pas pu être téléchargées", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), requestEntry);
    }

    /**
     * Fills the time spinner, placeholder first, for a date label taken from the keys of
     * timesByDate; it relies on loadDates having filled that map.
     */
    private void loadTimes(String date) {
        timeItems.clear();
        timeItems.add("Horaire*");
        timeItems.addAll(timesByDate.get(date));
        timeAdapter.notifyDataSetChanged();
        spinnerHeureRdv.setVisibility(View.VISIBLE);
    }

    /**
     * Returns date and time to their placeholders, clears their errors and lists, and hides both
     * spinners until new dates arrive.
     */
    private void resetSelections() {
        spinnerHeureRdv.setSelection(0);
        spinnerDateRdv.setSelection(0);
        dateRdvError.setError(null);
        heureRdvError.setError(null);
        dateItems.clear();
        dateAdapter.notifyDataSetChanged();
        timeItems.clear();
        timeAdapter.notifyDataSetChanged();
        spinnerDateRdv.setVisibility(View.GONE);
        spinnerHeureRdv.setVisibility(View.GONE);
    }

    /**
     * Sends the appointment built by populateForm. The station code is looked up again from its
     * label, and the start is formatted from rdvForm's combined date.
     */
    private void submitAppointment() {
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_set_rdv));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.FRANCE);
        request.addMapEntry("tr3a", gareCodes.get(rdvForm.getConcernedGare()));
        request.addMapEntry("nom", rdvForm.getName());
        request.addMapEntry("prenom", rdvForm.getSurmane());
        request.addMapEntry("email", rdvForm.getMail());
        request.addMapEntry("phone", rdvForm.getPhoneNumber());
        request.addMapEntry("motif", rdvForm.getMotifRDV());
        request.addMapEntry("start", dateFormat.format(rdvForm.getDateRDV()));
        request.addMapEntry("message", rdvForm.getMessage());

        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int transferedBytes) {
                // The reply data is read as a Boolean. True means the slot was booked, so the
                // screen is popped; false means it was taken, so date and time are reset and dates
                // reloaded for the same station.
                if ((Boolean)message.getData()) {
                    Toast.makeText(getActivity(), "Votre rendez vous à bien été envoyé, vous allez recevoir un email sous peu", Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                }
                else {

                    Toast.makeText(getActivity(), "Ce créneaux n'est plus disponible, veuillez en choisir un autre", Toast.LENGTH_SHORT).show();
                    resetSelections();
                    loadDates((String) spinnerGareConcernee.getSelectedItem());
                }
            }

            // On a send error only a message is shown; the form and selections stay as they were,
            // so the user can submit again.
            @Override
            public void onError(ServiceError error, WireMessage resp, int transferedBytes) {
                Toast.makeText(getActivity(), "Erreur lors de l'envoi de la requète", Toast.LENGTH_SHORT).show();
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), requestEntry);

    }

    @Override
    public boolean showBackButton() {
        return false;
    }
}
