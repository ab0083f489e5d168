/*
 * Contact form screen where the user enters identity, civility, email, three required spinners, an
 * optional usage spinner, a station and a comment. onValidate runs validateForm, which marks every
 * failing field. Only when all checks pass does submitForm put each value in a header of an
 * HttpRequest and hand it to RequestClient, whose callbacks show a result dialog. The station
 * field switches between a recent-stations adapter and a full-station adapter based on whether it
 * is empty when touched. showingRecentGares, gareSearchEnabled and the field's tag carry that
 * state across the touch, text and selection callbacks.
 */
package com.teldatec.sncf.fragments.listening;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.teldatec.cache.ErrorType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.GareAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.autocomplete.AutocompleteAdapter;
import com.teldatec.sncf.autocomplete.GareSelectionListener;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.provider.GareProviderImpl;

/**
 * The fragment is its own touch listener, item-click listener and GareSelectionListener, so
 * onTouch, onItemClick and onGareSelected all act on editGare.
 */
public class TransilienListeningWriteUsFragment extends AbstractTransilienListeningFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, GareSelectionListener {

    /**
     * These fields are filled by the generated ViewBinder inside onCreateView and reset to null by
     * ButterKnife.unbind in onDestroyView, so they hold views only between those two calls.
     */
    @Bind(R.id.editName)
    EditText editName;
    @Bind(R.id.editSurname)
    EditText editSurname;
    @Bind(R.id.civilite)
    RadioGroup civilite;
    @Bind(R.id.editMail)
    EditText editMail;
    @Bind(R.id.spinnerTypeDemande)
    Spinner spinnerTypeDemande;
    @Bind(R.id.spinnerMotifDemande)
    Spinner spinnerMotifDemande;
    @Bind(R.id.spinnerLigne)
    Spinner spinnerLigne;
    @Bind(R.id.spinnerUsage)
    Spinner spinnerUsage;
    @Bind(R.id.editGare)
    AutoCompleteTextView editGare;
    @Bind(R.id.editComment)
    EditText editComment;
    @Bind(R.id.errorCivilite)
    TextView errorCivilite;
    @Bind(R.id.typeDemandeError)
    TextView typeDemandeError;
    @Bind(R.id.motifDemandeError)
    TextView motifDemandeError;
    @Bind(R.id.ligneError)
    TextView ligneError;

    // true while the dropdown lists the recently searched stations
    private boolean showingRecentGares = false;
    // whether a selected station may still fill the station field
    private boolean gareSearchEnabled = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Uses setBackground on API 16 (JELLY_BEAN) and above, and setBackgroundDrawable on older
     * releases, which lack setBackground.
     */
    private void setViewBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_transilien_writeus_listening, container, false);

        // Must run before any field is read below; until it runs every bound field is null.
        ButterKnife.bind(this, rootView);

        // Colorize spinners
        int blue = ContextCompat.getColor(getActivity(), R.color.peacock_blue);
        //Shade all down-arrows
        Drawable background = spinnerLigne.getBackground();
        // getBackground returns the spinner's own drawable, so the filter tints it in place.
        // SRC_ATOP keeps the arrow's shape and paints it in peacock_blue.
        background.setColorFilter(blue, PorterDuff.Mode.SRC_ATOP);
        setViewBackground(spinnerLigne, background);
        background = spinnerMotifDemande.getBackground();
        background.setColorFilter(blue, PorterDuff.Mode.SRC_ATOP);
        setViewBackground(spinnerMotifDemande, background);
        background = spinnerTypeDemande.getBackground();
        background.setColorFilter(blue, PorterDuff.Mode.SRC_ATOP);
        setViewBackground(spinnerTypeDemande, background);
        background = spinnerUsage.getBackground();
        background.setColorFilter(blue, PorterDuff.Mode.SRC_ATOP);
        setViewBackground(spinnerUsage, background);

        // Setup gare autocomplete
        AutocompleteAdapter adapter = new AutocompleteAdapter(GareProviderImpl.getInstance(getActivity()).getGares(),
                R.id.editGare,
                this,
                getActivity(),
                AutocompleteAdapter.Direction.ORIGIN,
                AutocompleteAdapter.FilterType.GARE,
                false);
        // This first adapter draws on GareProviderImpl's station list, with Direction.ORIGIN and a
        // last argument of false. The adapters installed later by onTouch and SearchTextWatcher
        // use DatabaseHelper.getAllGares, Direction.UNKNOWN and true instead. Any touch on the
        // field replaces this one.
        editGare.setAdapter(adapter);
        editGare.addTextChangedListener(new SearchTextWatcher());
        editGare.setOnItemClickListener(this);
        editGare.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen is tracked again.
        AppHelper.trackScreen("/contactez-nous/formulaire-contact-crc", getActivity().getApplication(), new String[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the view is gone; any callback arriving later sees null
        // views.
        ButterKnife.unbind(this);
    }

    /**
     * Clears the civility error whenever either button changes, whether it was checked or
     * unchecked.
     */
    @OnCheckedChanged({R.id.civiliteMr, R.id.civiliteMiss})
    public void onCiviliteChange() {
        errorCivilite.setError(null);
    }

    /**
     * The analytics event and the request only happen after every check passes; otherwise the user
     * only sees errors.
     */
    @OnClick(R.id.btnValidate)
    public void onValidate() {
        if (validateForm()) {
            AppHelper.trackEvent("cta,user,formulaire_CRC", getActivity().getApplication());
            submitForm();
        }
    }

    /**
     * The error labels carry the message set by validateForm; giving a label focus is what makes
     * Android show its error popup.
     */
    @OnClick({R.id.errorCivilite, R.id.typeDemandeError, R.id.motifDemandeError, R.id.ligneError})
    public void errorClicked(TextView view) {
        view.requestFocus();
    }

    /**
     * Identifies the spinner by instance. spinnerUsage has no error label, so selecting in it
     * changes nothing.
     */
    @OnItemSelected({R.id.spinnerTypeDemande, R.id.spinnerUsage, R.id.spinnerMotifDemande, R.id.spinnerLigne})
    public void onSpinnerClicked(Spinner spinner) {
        if (spinner.equals(spinnerLigne)) {
            ligneError.setError(null);
        } else if (spinner.equals(spinnerMotifDemande)) {
            motifDemandeError.setError(null);
        } else if (spinner.equals(spinnerTypeDemande)) {
            typeDemandeError.setError(null);
        } else if (spinner.equals(spinnerUsage)) {

        }
    }

    /**
     * Every check runs even after one fails, so all errors show at once. Each failing check also
     * requests focus, so the last failing check keeps it. The order runs from comment up to
     * civility: an empty name plus an empty comment leaves focus on editName, and a missing
     * civility takes focus from both.
     */
    private boolean validateForm() {
        boolean result = true;
        boolean mandatoryOK = true;
        // This first result overwrites the initial true. Later calls are written as call &&
        // mandatoryOK so that each field is still checked after an earlier failure.
        mandatoryOK = checkRequiredField(editComment, R.string.mandatory_comment);

        // Position 0 counts as no choice, whatever that entry reads.
        if (spinnerLigne.getSelectedItemPosition() == 0) {
            ligneError.setError(getString(R.string.mandatory_line));
            ligneError.requestFocus();
            mandatoryOK = false;
        }
        if (spinnerMotifDemande.getSelectedItemPosition() == 0) {
            motifDemandeError.setError(getString(R.string.mandatory_motif));
            motifDemandeError.requestFocus();
            mandatoryOK = false;
        }
        if (spinnerTypeDemande.getSelectedItemPosition() == 0) {
            typeDemandeError.setError(getString(R.string.mandatory_type_demande));
            typeDemandeError.requestFocus();
            mandatoryOK = false;
        }
        mandatoryOK = checkRequiredField(editMail, R.string.mandatory_email) && mandatoryOK;
        if (editMail.getText() != null && editMail.getText().length() > 0) {
            String mail = String.valueOf(editMail.getText());
            if (!mail.matches(".+@.+\\.[a-z]+")) {
                editMail.setError(getString(R.string.error_mail_format));
                mandatoryOK = false;
            }
        }
        mandatoryOK = checkRequiredField(editSurname, R.string.mandatory_surname) && mandatoryOK;
        mandatoryOK = checkRequiredField(editName, R.string.mandatory_name) && mandatoryOK;
        // Civility keeps its own result flag. It also calls hideKeyboard after the text checks,
        // which may have opened the keyboard.
        if (civilite.getCheckedRadioButtonId() == -1) {
            result = false;
            errorCivilite.setError(getString(R.string.mandatory_civility));
            errorCivilite.requestFocus();
            hideKeyboard();
        }
        return result && mandatoryOK;
    }

    /**
     * Only zero-length text fails, so a single space passes. On failure the field gets the message
     * as its error, takes focus and asks for the soft keyboard; the method returns true when the
     * field has any text.
     */
    private boolean checkRequiredField(EditText editText, int mandatoryMessage) {
        boolean mandatoryOK = true;
        // impose field value
        if (editText.getText().length() == 0) {
            editText.setError(getString(mandatoryMessage));
            editText.requestFocus();
            InputMethodManager softKB = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            softKB.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            mandatoryOK = false;
        }
        return mandatoryOK;
    }

    /**
     * Every value travels as a request header. validateForm has run first, so civility and the
     * three required spinners hold a real choice, while the station may be empty.
     */
    private void submitForm() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTarget(this.getString(R.string.target_sendmailcrc));
        // Any checked id other than civiliteMr sends Madame; validateForm has already ruled out
        // -1.
        httpRequest.addHeader("civilite", civilite.getCheckedRadioButtonId() == R.id.civiliteMr ? "Monsieur" : "Madame");
        httpRequest.addHeader("nom", String.valueOf(editName.getText()));
        httpRequest.addHeader("prenom", String.valueOf(editSurname.getText()));
        httpRequest.addHeader("email", String.valueOf(editMail.getText()));
        httpRequest.addHeader("typeDemande", spinnerTypeDemande.getSelectedItem().toString());
        httpRequest.addHeader("motif", spinnerMotifDemande.getSelectedItem().toString());
        httpRequest.addHeader("ligne", spinnerLigne.getSelectedItem().toString());
        httpRequest.addHeader("gare", String.valueOf(editGare.getText()));
        // The usage spinner is optional: position 0 sends null rather than the text of that entry.
        httpRequest.addHeader("typeTitreTransport", spinnerUsage.getSelectedItemPosition() != 0 ? spinnerUsage.getSelectedItem().toString() : null);
        httpRequest.addHeader("message", String.valueOf(editComment.getText()));
        httpRequest.addHeader("token", null);

        // onProgress is handled as success: it shows form_ok, and the dialog's button calls
        // onBackPressed to leave the form.
        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage result, int requestType) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.form_ok);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (ActivityNotFoundException anf) {

                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onError(ServiceError error, WireMessage result, int requestType) {
                // A connectivity error gets its own message. Any other type, or a null error,
                // falls back to error_data.
                if (null != error && ErrorType.ErrorType_CONNECTIVITY.equals(error.getType())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.alert_connectivity);
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.error_data);
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                }
            }
        }, httpRequest);

        // The request is sent as a one-element array; the user learns the outcome only through the
        // dialogs above.
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});
    }

    @Override
    public String getTitle2() {
        return "Formulaire de contact";
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    /**
     * Field updates go through runOnUiThread, so this may be called from any thread. The station
     * is added to the searched list on the calling thread every time, even when the flag blocks
     * the field update.
     */
    @Override
    public void onGareSelected(final Gare gare) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // editGare is null after unbind, so a late callback leaves the field alone. The
                // flag is cleared before setText, but setText passes through SearchTextWatcher,
                // which sets it true again when the new name is longer than the text it replaces:
                // Par replaced by Paris removes 3 and inserts 5.
                if (editGare != null && gareSearchEnabled) {
                    gareSearchEnabled = false;
                    // The tag holds the chosen Gare until SearchTextWatcher clears it on a
                    // deletion while the field has focus.
                    editGare.setTag(gare);
                    editGare.setText(gare.getName());
                    editGare.setSelection(gare.getName().length());
                    editGare.dismissDropDown();
                }
            }
        });
        DatabaseHelper.getInstance(getActivity()).addSearchedGare(gare);
    }

    /**
     * before and count are the lengths removed and inserted by one edit. A net deletion
     * (backspace: 1 removed, 0 added) clears the chosen Gare only while the field is focused. A
     * net insertion re-enables gareSearchEnabled, and equal lengths change nothing.
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (before > count) {
                if (editGare.isFocused()) {
                    editGare.setTag(null);
                }
            } else if (before < count) {
                gareSearchEnabled = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s is the text before the edit, so the length after it is tested: the first character
            // typed gives the full station list. A station picked from the recent-stations list
            // keeps that list until onItemClick has read it.
            if (s.length() - count + after > 0 && showingRecentGares && !editGare.isPerformingCompletion()) {
                // Installs the same full-station adapter that onTouch uses for non-empty text.
                showingRecentGares = false;
                editGare.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity()).getAllGares(), R.string.app_name, TransilienListeningWriteUsFragment.this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
            }
        }
    }

    /**
     * Runs for every touch event on the field, not only taps, and builds a new adapter each time.
     * Empty text shows the recently searched stations at once; otherwise the full list is
     * installed without opening the dropdown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(editGare)) {
            if (((AutoCompleteTextView) v).getText().length() == 0) {
                showingRecentGares = true;
                ((AutoCompleteTextView) v).setAdapter(new GareAdapter(getActivity(), R.layout.item_list_desambig, DatabaseHelper.getInstance(getActivity()).getSearchedGares()));
                ((AutoCompleteTextView) v).showDropDown();
            } else {
                showingRecentGares = false;
                ((AutoCompleteTextView) v).setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity()).getAllGares(), R.string.app_name, TransilienListeningWriteUsFragment.this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
            }
        }

        // Returning false leaves focus, cursor placement and click handling to the field itself.
        return false;
    }

    /**
     * Items of both adapters must be Gare, since the clicked item is cast to Gare to save it in
     * the searched list. Unlike onGareSelected, this path does not set the field's tag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HasDisplayName gare = (HasDisplayName) parent.getItemAtPosition(position);
        editGare.setText(gare.getDisplayName());
        DatabaseHelper.getInstance(getActivity()).addSearchedGare((Gare) gare);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the field's window token once a station is chosen.
        inputManager.hideSoftInputFromWindow(editGare.getWindowToken(), 0);
    }
}
