/*
 * Lists the user's saved lift favourites from the local database and refreshes their status from a
 * remote service on each resume. It also lets the user subscribe, unsubscribe or delete each
 * favourite. onCreateView loads the favourites and gives them to AscenseurAlertAdapter, or shows
 * the empty-state text when there are none. fetchAscenseurStatus then updates those favourite
 * objects in place and asks the adapter to redraw. The adapter reports user actions through the
 * onAscenseur* callbacks. Toggling changes local state only after the server accepts it. Deleting
 * a subscribed favourite also waits for the server, and removeAlerte offers an undo that restores
 * the row and the database entry.
 */
package com.teldatec.sncf.fragments.configuration;

import android.app.Application;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teldatec.sncf.adapters.AscenseurAlertAdapter;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.touch.TouchHelperCallback;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.mytrips.AddFavStationFragment;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered with the adapter as its AscenseurListener, so row selections, toggles and removal
 * requests arrive in the callbacks below.
 */
public class AlerteAscenceurFragment
        extends ConfigurationBaseFragment
        implements
        AscenseurAlertAdapter.AscenseurListener {

    @Bind(value = R.id.alerte_list)
    RecyclerView alertList;
    @Bind(value = R.id.txt_no_ascenseur)
    TextView txtNoAscenseur;

    /**
     * Reassigned only in onCreateView and never null afterwards. It is passed to the adapter and
     * walked by fetchAscenseurStatus both to build the request and to apply its results.
     */
    List<AscenseursFav>  favorites;
    /**
     * Created only when the favourites list is non-empty at view creation; otherwise it stays
     * null.
     */
    AscenseurAlertAdapter adapter;

    @OnClick(value = R.id.add_alerte_btn)
    public void OnClickAddAlerte() {

        AppHelper.pushFragmentWithDefaultAnim(AddFavStationFragment.newInstance(true), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.showPopupsForRubric(13, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reloaded each time the view is created; a null result becomes an empty list so the
        // isEmpty check and the loops below need no null handling.
        favorites = DatabaseHelper.getInstance(getActivity()).getAscenseurs();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }


        View v = inflater.inflate(R.layout.fragment_alerte_ascenceur, container, false);
        // Binding must happen before alertList and txtNoAscenseur are touched below, since the
        // fields are null until then.
        ButterKnife.bind(this, v);


        // With no favourites, no adapter is built: the list is hidden and the empty-state text
        // shown instead.
        if (!favorites.isEmpty()) {

            adapter = new AscenseurAlertAdapter(getActivity(), this, favorites, getActivity().getApplication());

            alertList.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
            alertList.setAdapter(adapter);
            alertList.setHasFixedSize(false);
        }
        else {
            alertList.setVisibility(View.GONE);
            txtNoAscenseur.setVisibility(View.VISIBLE);
        }

        // Attaches TouchHelperCallback's touch handling to the list through ItemTouchHelper; the
        // two boolean flags are interpreted inside TouchHelperCallback.
        TouchHelperCallback callback = new TouchHelperCallback(adapter, false, true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(alertList);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so coming back to this screen refetches
        // colours and lift data.
        fetchAscenseurStatus();

        AppHelper.trackScreen("/mes configurations/mes-alertes-ascenseur", getActivity().getApplication(), new String[0]);
    }

    /**
     * Joins every favourite's getTr3a code with a trailing comma and sends the result as
     * codesTR3A. For example, codes A and B give "A,B,". With an empty list the string is empty,
     * and the method returns before building any request. The response is read as a JSON object
     * keyed by those same codes.
     */
    public void fetchAscenseurStatus(){
        final List<AscenseursFav> tempFav = this.favorites;
        StringBuilder b = new StringBuilder();
        for (AscenseursFav fav : tempFav) {
            String code = fav.getTr3a();
            b.append(code);
            b.append(",");
        }
        String codes = b.toString();
        // Empty only when there are no favourites, so whenever a request is sent the list was
        // non-empty at view creation and adapter exists for the callback below.
        if (codes.equals("")) {
            return;
        }

        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_ascenceurs));
        request.addMapEntry("codesTR3A", codes);
        RequestClient.getInstance().send(getActivity(), new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage msg, int flags) {

                // Expects the payload to be a JSONObject whose keys are the codes sent.
                JSONObject response = (JSONObject) msg.getData();

                // Walks the favorites field as it stands when the response arrives, matching each
                // entry by its code.
                for (AscenseursFav fav : favorites) {
                    try {
                        // A code absent from the response leaves that favourite's colour and lift
                        // data as they were.
                        if (response.has(fav.getTr3a())) {
                            // the entry is not always a JSON object
                            Object response2 = response.get(fav.getTr3a());
                            if (response2 instanceof JSONObject) {
                                JSONObject data = (JSONObject) response2;

                                // on vérifie que l'objet contient "color" et qu'il n'est pas null (et un string)
                                String colorGare = "";
                                // A missing colour, or a non-string one such as JSON null, falls
                                // back to the empty string rather than failing.
                                if (data.has("color") && data.get("color") instanceof String) {
                                    colorGare = (String) data.get("color");
                                }
                                fav.setColorGare(colorGare);
                                // The whole per-code object is passed on; how it is read is up to
                                // setAscenceurList.
                                fav.setAscenceurList(data);
                            }
                        }
                    }
                    catch (Exception e) {
                        // A failure on one favourite is logged and the loop moves on, so one
                        // malformed entry does not stop the others being updated.
                        Log.e("Transilien", "[POI] ERROR lors du parsing de l'ascenceurFav=[" + fav.getGareName() + "]");
                    }
                }
                // A single redraw after all favourites have been updated.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServiceError error, WireMessage msg, int flags) {
                // On failure only a toast appears; favourites keep whatever status they had.
                Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }, request));
    }


    @Override
    public boolean showBackButton() {
        return false;
    }





    /**
     * Opens the detail screen full screen for the tapped favourite.
     */
    @Override
    public void onAscenseurSelected(AscenseursFav ascenceurFav) {

        AppHelper.showFullscreenFragment(AlerteAscenceurDetailFragment.newInstance(ascenceurFav), this, (MainActivity)getActivity(), true);
    }

    /**
     * Marks the favourite pending and redraws right away (last line), then sends codeTR3A with
     * active set to "true" or "false". The checked flag, the database row and the confirmation
     * toast change only in onProgress. onError clears pending and leaves isChecked at its earlier
     * value.
     */
    @Override
    public void onAscenseurToggled(final AscenseursFav ascenceurFav, final boolean checked) {
        // L'ascenseur a été manipulé par l'utilisateur
        // Associer la gare à l'utilisateur sur Back OA
        ascenceurFav.setIsPending(true);
        // The Application is captured before sending so the callbacks use it for the database and
        // toasts instead of calling getActivity() when the response comes back.
        final Application application = getActivity().getApplication();

        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_subscribe_ascenseur));
        request.addMapEntry("codeTR3A", ascenceurFav.getTr3a());
        String activeString = "false";
        if (checked)
            activeString = "true";
        request.addMapEntry("active", activeString);
        RequestClient.getInstance().send(getActivity(), new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage msg, int flags) {
                ascenceurFav.setChecked(checked);
                ascenceurFav.setIsPending(false);

                DatabaseHelper.getInstance(application).updateAscenseurChecked(ascenceurFav.getTr3a(), checked);

                adapter.notifyDataSetChanged();

                if (checked) {
                    Toast.makeText(application, "L'abonnement aux alertes de " + ascenceurFav.getGareName() + " a été ajouté", Toast.LENGTH_SHORT).show();
                    // The analytics event is recorded only when a subscription is added, not when
                    // one is removed.
                    AppHelper.trackEvent("cta,user,ajout_alerte_ascenseur", application, "2", ascenceurFav.getGareName());
                }
                else {
                    Toast.makeText(application, "L'abonnement aux alertes de " + ascenceurFav.getGareName() + " a été supprimé", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ServiceError error, WireMessage msg, int flags) {
                Toast.makeText(application, "L'abonnement n'a pas pu être modifié", Toast.LENGTH_SHORT).show();
                ascenceurFav.setIsPending(false);
                adapter.notifyDataSetChanged();
            }
        }, request));
        // Runs before any response, so the pending state appears at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * A subscribed favourite must first be unsubscribed on the server with active "false", and
     * removeAlerte runs only if that succeeds. On error the item stays and the list is redrawn. An
     * unsubscribed favourite is removed immediately with no request.
     */
    @Override
    public void onAscenseurAction(final AscenseursFav ascenceurFav, final int position) {
        // L'utilisateur souhaite supprimer l'ascenseur
        if (ascenceurFav.isChecked()) {
            HttpRequest request = new HttpRequest();
            request.setTarget(getString(R.string.target_subscribe_ascenseur));
            request.addMapEntry("codeTR3A", ascenceurFav.getTr3a());
            request.addMapEntry("active", "false");
            RequestClient.getInstance().send(getActivity(), new RequestEntry(new ProgressListener() {
                @Override
                public void onProgress(WireMessage msg, int flags) {
                    removeAlerte(position, ascenceurFav);
                }

                @Override
                public void onError(ServiceError error, WireMessage msg, int flags) {
                    Toast.makeText(getActivity(), "l'abonnement n'a pas pu être supprimé", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                }
            }, request));
        }
        else {
            removeAlerte(position, ascenceurFav);
        }
    }

    /**
     * Removes the row at position from the adapter, clears checked and deletes the database entry.
     * It shows the empty-state text once no rows remain. The snackbar's Annuler action re-adds the
     * same object through addItem and stores it again with false, so an undone favourite returns
     * unsubscribed and no server request is made.
     */
    public void removeAlerte(final int position, final AscenseursFav ascenceurFav) {
        adapter.removeItem(position);
        // Cleared so the undo path brings the favourite back unchecked, consistent with the false
        // written by addAscenseur.
        ascenceurFav.setChecked(false);

        DatabaseHelper.getInstance(getActivity()).removeAscenseur(ascenceurFav.getTr3a());

        if (adapter.getItemCount() == 0) {
            alertList.setVisibility(View.GONE);
            txtNoAscenseur.setVisibility(View.VISIBLE);
        }

        Snackbar snackbar = Snackbar
                .make(alertList, "L'alerte ascenseur de " + ascenceurFav.getGareName() + " à été supprimé", Snackbar.LENGTH_LONG)
                .setAction("Annuler", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.addItem(ascenceurFav);
                        // A count of 1 right after adding means the list had been empty, so the
                        // list is shown again and the empty-state text hidden.
                        if (adapter.getItemCount() == 1) {
                            alertList.setVisibility(View.VISIBLE);
                            txtNoAscenseur.setVisibility(View.GONE);
                        }

                        DatabaseHelper.getInstance(getActivity()).addAscenseur(ascenceurFav.getTr3a(), false);
                    }
                });

        snackbar.show();
    }

    @Override
    public String getTitle2() {
        return getString(R.string.title_fragment_alerte_ascenceur);
    }

}
