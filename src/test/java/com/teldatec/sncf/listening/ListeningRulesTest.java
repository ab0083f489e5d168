/*
 * Checks the edge rules of the contact screens and of the QR-code scanner: opinion-form validation
 * and the types that route elsewhere, the station-first rule and slot loading of the meeting form,
 * and how the scanner reacts to each resolver answer. Resolver answers are injected by reflection
 * into the scanner's network handler, and background loads are held and released to force a race
 * between two station choices.
 */
package com.teldatec.sncf.listening;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.holdBackgroundTasks;
import static com.teldatec.sncf.application.AppStart.settle;
import static com.teldatec.sncf.application.AppStart.stored;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.MeltaRa.network.NetworkClient;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.BarcodeScanView;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.listening.TransilienListeningOpinionFragment;
import com.teldatec.sncf.fragments.listening.TransilienListeningWriteUsFragment;
import com.teldatec.sncf.fragments.reportproblem.ReportProblemFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The rules the contact screens and the scanner rest on: the opinion and meeting form checks, the meeting slots,
 * the resolver answers.
 */
public class ListeningRulesTest extends ListeningScreens {

    @Test
    public void opinionFormChecksTypeAndMessageAndRoutesTheStoreAndContactTypes() throws Exception {
        View form = open(new TransilienListeningOpinionFragment());
        click(form, R.id.btnValidate);
        // Submitting with no type chosen marks the type spinner as required.
        assertEquals(app().getString(R.string.error_madatori_text), error(form, R.id.spinnerTypeDemandeError).toString());
        // types 2 to 4 ask for a message; the e-mail may be left out but not malformed
        select(form, R.id.spinnerTypeDemande, 3);
        type(form, R.id.editTextMail, "paul@exemple");
        click(form, R.id.btnValidate);
        assertEquals(app().getString(R.string.error_mail_format), error(form, R.id.editTextMail).toString());
        assertEquals(app().getString(R.string.error_madatori_text), error(form, R.id.editTextComment).toString());

        // "a question on my journey" leads to the contact form and sends nothing
        select(form, R.id.spinnerTypeDemande, 5);
        assertEquals(View.GONE, form.findViewById(R.id.editTextComment).getVisibility());
        click(form, R.id.btnValidate);
        assertTrue(shown(R.id.container) instanceof TransilienListeningWriteUsFragment);
        main.onBackPressed();

        // The view is fetched again from the container, as the form is shown anew after going
        // back.
        View again = shown(R.id.container).getView();
        select(again, R.id.spinnerTypeDemande, 3);
        // An empty e-mail passes, and the stored request carries "" for it.
        type(again, R.id.editTextMail, "");
        type(again, R.id.editTextComment, "L'appli se ferme à l'ouverture de la carte.");
        click(again, R.id.btnValidate);
        // Waits for the first opinion so the count of two below includes only the next one.
        waitFor(() -> stored("avis") != null);
        // "I like the app" opens the store page of the app, and sends as well
        select(again, R.id.spinnerTypeDemande, 1);
        click(again, R.id.btnValidate);
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        waitFor(() -> new JSONArray(stored("avis")).length() == 2);
        JSONArray sent = new JSONArray(stored("avis"));
        assertEquals("Je rencontre un problème dans l'application", sent.getJSONObject(0).getString("typeDemande"));
        assertEquals("", sent.getJSONObject(0).getString("email"));
        assertEquals("J'aime l'application", sent.getJSONObject(1).getString("typeDemande"));
    }

    @Test
    public void meetingFormWantsAStationFirstAndAStationWithoutSlotsOffersNoDay() throws Exception {
        // With two stations offered, none is chosen until the user picks one.
        View form = meeting("Puteaux", "PTX", "Paris Saint-Lazare", "SLZ");
        // with two stations none is chosen: days and times stay hidden, unmarked, and the form is refused
        assertEquals(View.GONE, form.findViewById(R.id.spinner_date_rdv).getVisibility());
        type(form, R.id.editName, "Durand");
        type(form, R.id.editSurname, "Marc");
        type(form, R.id.editMail, "marc.durand@exemple.fr");
        click(form, R.id.btn_validate);
        assertEquals(app().getString(R.string.mandatory_gare_concerned), error(form, R.id.gareConcerneeError).toString());
        assertEquals(app().getString(R.string.mandatory_motif_rdv), error(form, R.id.motif_rdv_Error).toString());
        // The date error stays unset while the day spinner is hidden.
        assertNull(error(form, R.id.date_rdv_error));

        // Position 1 is the first station listed, which has no slots: the day spinner shows only
        // its hint and a toast tells so.
        select(form, R.id.spinnerGareConcernee, 1);
        waitFor(() -> form.findViewById(R.id.spinner_date_rdv).getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("Date*"), items(form, R.id.spinner_date_rdv));
        assertEquals("pas de créneaux disponibles dans cette gare", String.valueOf(ShadowToast.getTextOfLatestToast()));

        select(form, R.id.spinnerGareConcernee, 2);
        waitFor(() -> items(form, R.id.spinner_date_rdv).size() > 1);
        // a station chosen while another one's days still load shows its own days only
        List<String> days = items(form, R.id.spinner_date_rdv);
        // The latch holds background tasks, so both station changes queue their loads before
        // either runs; after release and settle the days must be those of the station picked last.
        CountDownLatch held = holdBackgroundTasks();
        select(form, R.id.spinnerGareConcernee, 1);
        select(form, R.id.spinnerGareConcernee, 2);
        held.countDown();
        settle();
        assertEquals(days, items(form, R.id.spinner_date_rdv));
        select(form, R.id.spinner_date_rdv, 1);
        select(form, R.id.spinner_motif_rdv, 1);
        // A day with no time chosen is refused with a time error and nothing is recorded.
        click(form, R.id.btn_validate);
        assertNotNull(error(form, R.id.heure_rdv_error));
        assertNull(stored("rdv"));
    }

    /**
     * Reaches the scanner's network client and its handler by reflection and feeds the XML as a
     * successful response, without any network call.
     */
    private static void answer(BarcodeScanView scanner, String xml) {
        NetworkClient client = ReflectionHelpers.getField(scanner, "networkClient");
        ((NetworkClient.NetworkResponseHandler) ReflectionHelpers.getField(client, "mHandler"))
                .handleNetworkSuccess(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void onlyAResolvedCodeOpensAPageAndScanningGoesOnAfterEveryAnswer() throws Exception {
        BarcodeScanView scanner = scanner();
        // The preview decode handler's mPaused flag shows whether decoding has resumed.
        Object decoding = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "mPreviewDecodeHandler");
        String code = "http://localhost:18080/signalement?gare=LDF";
        // the resolver cannot be reached: nothing opens, decoding resumes
        System.setProperty("http.proxyHost", "localhost");
        // Port 1 makes the resolver unreachable.
        System.setProperty("http.proxyPort", "1");
        // Waits until the scanned code is kept and decoding is no longer paused.
        scan(scanner, code, () -> code.equals(ReflectionHelpers.getField(scanner, "barcodeValue"))
                && !(Boolean) ReflectionHelpers.getField(decoding, "mPaused"));
        assertTrue(shown(R.id.container) instanceof ReportProblemFragment);

        // A status code of 2 opens nothing, so the report screen stays shown.
        answer(scanner, "<response><system type=\"status\"><field name=\"statuscode\">2</field></system>"
                + "<system type=\"barcode\"><field name=\"barcode\">" + code + "</field></system></response>");
        assertTrue(shown(R.id.container) instanceof ReportProblemFragment);
        // a resolved answer that names no code opens the scanned one
        answer(scanner, "<response><system type=\"status\"><field name=\"statuscode\">0</field></system></response>");
        assertEquals(code, shown(R.id.container).getArguments().getString("url"));
        assertTrue(shown(R.id.container) instanceof WebViewFrag);
        // Decoding must have resumed after the resolved answer too.
        assertFalse((Boolean) ReflectionHelpers.getField(decoding, "mPaused"));
    }
}
