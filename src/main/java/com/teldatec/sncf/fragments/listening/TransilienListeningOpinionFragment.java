/*
 * Feedback screen whose spinner choice drives the whole flow. The selection listener shows or
 * hides the mail and comment fields and relabels the button. The validate button checks the
 * fields, then opens the store page, pushes the write-us screen or posts the form. The views are
 * bound by ButterKnife in onCreateView and unbound in onDestroyView, so the fields are usable only
 * between those calls. The like button opens a URL read from the application's config map in a web
 * view screen.
 */
package com.teldatec.sncf.fragments.listening;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.cache.ErrorType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.fragments.WebViewFrag;

import java.util.Map;

public class TransilienListeningOpinionFragment extends AbstractTransilienListeningFragment {
    /**
     * Package-private so the ViewBinder in this package can assign these fields; their names must
     * match the ones it writes.
     */
    @Bind(R.id.spinnerTypeDemande)
    Spinner spinnerTypeDemande;
    @Bind(R.id.editTextMail)
    EditText editTextMail;
    @Bind(R.id.editTextComment)
    EditText editTextComment;
    @Bind(R.id.spinnerTypeDemandeError)
    TextView spinnerTypeDemandeError;
    @Bind(R.id.btnValidate)
    Button btnValidate;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transilien_listening_opinion, container, false);
        ButterKnife.bind(this, v);
        spinnerTypeDemande.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's own selected position rather than the callback argument;
                // both hold the same value here. Positions 2, 3 and 4 show the mail and comment
                // fields with the send label, while 0, 1 and 5 hide them with the plain validate
                // label. Either way the spinner error is cleared, and any other position changes
                // nothing.
                if (spinnerTypeDemande.getSelectedItemPosition() == 2 || spinnerTypeDemande.getSelectedItemPosition() == 3 || spinnerTypeDemande.getSelectedItemPosition() == 4) {
                    editTextMail.setVisibility(View.VISIBLE);
                    editTextComment.setVisibility(View.VISIBLE);
                    btnValidate.setText(getResources().getString(R.string.opinion_validate_send));
                    spinnerTypeDemandeError.setError(null);
                } else if (spinnerTypeDemande.getSelectedItemPosition() == 1 || spinnerTypeDemande.getSelectedItemPosition() == 5 || spinnerTypeDemande.getSelectedItemPosition() == 0) {
                    editTextMail.setVisibility(View.GONE);
                    editTextComment.setVisibility(View.GONE);
                    btnValidate.setText(getResources().getString(R.string.opinion_validate));
                    spinnerTypeDemandeError.setError(null);
                }

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    /**
     * Opens the store app through the market scheme for this package. NO_HISTORY keeps it out of
     * the back stack, and the other flags, chosen by API level, set how it is placed among tasks.
     * If no app handles the market scheme, the ActivityNotFoundException is caught and the Play
     * Store web page for the same package opens instead.
     */
    @OnClick(R.id.bannerRate)
    public void onBannerRateClick()
    {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            else
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }


    /**
     * The URL comes from the config map under a key named by a string resource, and it is shown in
     * a WebViewFrag pushed over this fragment.
     */
    @OnClick(R.id.btnLike)
    public void onLikeBtnClick() {
        TransilienEtMoi app = (TransilienEtMoi) getActivity().getApplication();
        Map<String, String> map = app.getConfigMap();
        String url = map.get(getString(R.string.satisfactionUrlHome));

        // envoie l'utilisateur sur un formulaire de satisfaction.
        AppHelper.pushFragmentWithDefaultAnim(WebViewFrag.newInstance(url), this);
    }

    /**
     * Acts only when validateFields passes. Position 1 opens the store and, not being 5, then also
     * reaches sendOpinion. Position 5 pushes the write-us screen without sending, and every other
     * valid position sends the form.
     */
    @OnClick(R.id.btnValidate)
    public void onValidateForm() {
        if (validateFields()) {
            if (spinnerTypeDemande.getSelectedItemPosition() == 1)
                onBannerRateClick();


            if (spinnerTypeDemande.getSelectedItemPosition() == 5)
                // envoi l'utilisateur sur le fragment d'ecriture du message.
                AppHelper.pushFragmentWithDefaultAnim(new TransilienListeningWriteUsFragment(), this);
            else {
                // sinon recuperation des données saisie envoi ensuite une requete.
                sendOpinion();
            }
        }
    }

    /**
     * Posts the selected type label, the mail and comment text and a null token to the target
     * named by a string resource. The fields are sent even when hidden, with whatever text they
     * hold. onProgress shows a confirmation whose Ok presses back to leave this screen. onError
     * separates a connectivity error from every other failure, including a null error.
     */
    private void sendOpinion() {
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_sendmailiopinion));
        request.addMapEntry("typeDemande", spinnerTypeDemande.getSelectedItem().toString());
        request.addMapEntry("email", String.valueOf(editTextMail.getText()));
        request.addMapEntry("message", String.valueOf(editTextComment.getText()));
        request.addMapEntry("token", null);
        RequestEntry entry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage response, int step) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.opinion_validate_pop_text);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // revient sur un fragment precedent si tous c'est bien passé.
                        getActivity().onBackPressed();
                    }
                });
                builder.show();
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onError(ServiceError error, WireMessage response, int step) {
                if (error != null && ErrorType.ErrorType_CONNECTIVITY.equals(error.getType())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.alert_connectivity);
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.error_data);
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                }
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{entry});
    }

    /* Validation des champs avant envoi */
    private boolean validateFields() {
        boolean validate = true;
        if (spinnerTypeDemande.getSelectedItemPosition() == 0) {
            spinnerTypeDemandeError.setError(getString(R.string.error_madatori_text));
            spinnerTypeDemandeError.requestFocus();
            validate = false;
        }
        if (spinnerTypeDemande.getSelectedItemPosition() == 2 || spinnerTypeDemande.getSelectedItemPosition() == 3 || spinnerTypeDemande.getSelectedItemPosition() == 4) {
            if (editTextMail.getText() != null && editTextMail.getText().length() > 0 && !String.valueOf(editTextMail.getText()).matches(".+@.+\\.[a-z]+")) {
                editTextMail.setError(getString(R.string.error_mail_format));
                validate = false;
            }
            if (editTextComment.getText() == null || (editTextComment.getText().length() == 0)) {
                editTextComment.setError(getString(R.string.error_madatori_text));
                validate = false;
            }
        }
        return validate;
    }

}
