/*
 * Shows the lift status of one station: a header tinted with the station colour, the station name,
 * a timestamp and a list of lifts. The fragment is built either from a full favourite object,
 * which is shown straight away, or from a tr3a code alone. With only a code, onCreateView starts a
 * network request and fills the same views when the answer arrives. onCreate reads whichever
 * argument the chosen factory stored, and onCreateView relies on that to choose between updateUi
 * and loadAscenseurs. The close button goes back through the activity.
 */
package com.teldatec.sncf.fragments.configuration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.teldatec.sncf.adapters.AscenseurAdapter;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AlerteAscenceurDetailFragment extends BaseFragment {

    @Bind(R.id.header_alerte_ascenceur_detail)
    LinearLayout headerAlerteAscenceurDetail;
    @Bind(R.id.gare_info)
    TextView gareInfo;
    @Bind(R.id.date_info)
    TextView dateInfo;
    @Bind(R.id.alerte_ascenceur_header)
    LinearLayout alerteAscenceurHeader;
    @Bind(R.id.recycler_view_alerte_ascenceur)
    RecyclerView recyclerView;

    /**
     * Set from the arguments or, on the code path, replaced by a new object in loadAscenseurs
     * before the request is sent. updateUi reads only this field.
     */
    AscenseursFav favorite;
    /**
     * Read only when no favourite argument exists; otherwise it stays null.
     */
    String tr3aCode;

    @OnClick(R.id.close_btn)
    public void onClosBtnClick() {
        getActivity().onBackPressed();
    }

    public static AlerteAscenceurDetailFragment newInstance(AscenseursFav favorite) {

        Bundle args = new Bundle();
        args.putSerializable("AscenseursFav", favorite);
        AlerteAscenceurDetailFragment fragment = new AlerteAscenceurDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the code is stored, under a different key, so onCreate finds no favourite and falls
     * back to this string.
     */
    public static AlerteAscenceurDetailFragment newInstance(String tr3a) {

        Bundle args = new Bundle();
        args.putString("AscenseursFavString", tr3a);
        AlerteAscenceurDetailFragment fragment = new AlerteAscenceurDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.get returns null when the key is absent, which is how the code-only factory is
        // detected.
        favorite = (AscenseursFav) getArguments().get("AscenseursFav");
        if (favorite == null) {
            tr3aCode = getArguments().getString("AscenseursFavString");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerte_ascenceur_detail, container, false);
        ButterKnife.bind(this, view);

        if (favorite != null) updateUi();
        else loadAscenseurs(tr3aCode, view);
        return view;
    }

    /**
     * The fresh favourite carries just the code until the response fills in name, colour and
     * lifts. The request sends the code as the value of codesTR3A.
     */
    private void loadAscenseurs(final String code, final View view) {
        favorite = new AscenseursFav();
        favorite.setTr3a(code);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTarget(getString(R.string.target_ascenceurs));
        httpRequest.addMapEntry("codesTR3A",code);
        final RequestEntry request = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage wireMessage, int progress) {

                JSONObject jsonObject = (JSONObject) wireMessage.getData();
                // The station name comes from the local database, not from the response. It is set
                // before parsing, so the error log below can name the station.
                favorite.setGareName(DatabaseHelper.getInstance(getActivity()).getGare(code).getName());

                try {
                    // The response must hold an object keyed by the same code. If that key is
                    // missing or is not an object, nothing is shown and no error is reported.
                    if (jsonObject.has(favorite.getTr3a()) && jsonObject.get(favorite.getTr3a()) instanceof JSONObject) {
                        JSONObject gareObject = (JSONObject) jsonObject.get(favorite.getTr3a());
                        // A missing or non-string colour becomes an empty string.
                        favorite.setColorGare(gareObject.has("color") && gareObject.get("color") instanceof String
                                ? (String) gareObject.get("color") : "");
                        favorite.setAscenceurList(gareObject);
                        updateUi();
                    }
                } catch (Exception e) {
                    Log.e("Transilien", "[POI] ERROR lors du parsing de l'ascenceurFav=[" + favorite.getGareName() + "]");
                }
            }

            @Override
            public void onError(ServiceError error, WireMessage wireMessage, int progress) {
                // A failed request only shows a toast, and updateUi is not called.
                Toast.makeText(getActivity(), "impossible d'ouvrir la page de détail", Toast.LENGTH_SHORT).show();
            }
        }, httpRequest);
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{request});
    }

    private void updateUi() {

        // When the colour is -1, both headers are left untouched.
        if (favorite.getColorGare() != -1) {
            headerAlerteAscenceurDetail.setBackgroundColor(favorite.getColorGare());
            alerteAscenceurHeader.setBackgroundColor(favorite.getColorGare());
        }

        String gareInfoString = "En gare de " + favorite.getGareName();
        gareInfo.setText(gareInfoString);

        // Timestamp and list are set only when at least one lift exists. An empty or null list
        // leaves both unset.
        if (favorite.getAscenseurList() != null && !favorite.getAscenseurList().isEmpty()) {
            // Gives day/month and then a time such as "à 14h05". H counts hours 0–23, so just
            // after midnight reads "00h05".
            String dateInfoString = "Situation en date du " + new SimpleDateFormat("dd/MM' à 'HH'h'mm", Locale.FRANCE).format(new Date());
            dateInfo.setText(dateInfoString);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new AscenseurAdapter(favorite.getAscenseurList()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The station name comes from the favorite when it has one or was passed whole, otherwise
        // from the database by tr3a code.
        AppHelper.trackScreen("/mes-alertes-ascenseur/etat-ascenseur-gare",
                getActivity().getApplication(), "2", favorite != null && (favorite.getGareName() != null || tr3aCode == null) ? favorite.getGareName() :
                DatabaseHelper.getInstance(getActivity()).getGare(tr3aCode).getName());
    }
}
