/*
 * Lists station services as rows with a title and an icon, plus a checkbox on elevator services
 * that subscribes to or unsubscribes from alerts through a network request. Tapping a row goes to
 * poiListener. When this adapter is that listener, onPoiClick opens a DetailServicesFragment on
 * the host fragment's MainActivity. The checkbox state lives in the single AscenseursFav object
 * rather than in each POI, so every elevator row shows the same value. A request marks it pending,
 * and the reply updates it, writes it to the database and rebinds all rows.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.mytransilien.DetailServicesFragment;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.List;

public class PoiServicesAdapter extends RecyclerView.Adapter implements PoiClickListener {
    private static final String TAG = PoiServicesAdapter.class.getSimpleName();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindServiceHolder((ServiceViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createServiceHolder(viewGroup, i);
    }

    private List<POI> pois;
    private PoiClickListener poiListener;
    private final String sourceLabel;
    private Fragment fragment;
    /**
     * Set in createServiceHolder from the parent view, and used later by binding, the Glide load
     * and the request callbacks.
     */
    private Context context;
    private AscenseursFav ascenseursFav;

    public PoiServicesAdapter(List<POI> results, PoiClickListener poiListener, String sourceLabel, Fragment fragment, AscenseursFav ascenseursFav) {
        this.pois = results;
        this.poiListener = poiListener;
        this.sourceLabel = sourceLabel;
        this.fragment = fragment;
        this.ascenseursFav = ascenseursFav;
        setHasStableIds(false);
    }

    public ServiceViewHolder createServiceHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Every row uses this layout whatever viewType is.
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_less_than_five, parent, false);
        return new ServiceViewHolder(view);
    }

    public void bindServiceHolder(ServiceViewHolder holder, int position) {
        final POI poi = pois.get(position);
        holder.titleView.setText(poi.getName().isEmpty() ? "Test" : poi.getName());

        // Pictures named "superette_panier.png" come from bundled drawables: the "Panier
        // fraîcheur" brand gets its own icon, and any other brand with that picture name gets the
        // combistore icon. All other pictures are loaded by Glide from the app's files directory
        // under "transilien/".
        if (poi.getEnseigneDetails().getPicture().equals("superette_panier.png")) {
            if (poi.getEnseigneDetails().getName().equals("Panier fra\u00eecheur")) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.superette_panier));
            } else {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.picto_combistore));

            }
        } else {

            Glide.with(context)
                    .load(context.getFilesDir().getAbsolutePath() + "/transilien/" + poi.getEnseigneDetails().getPicture())
                    .dontAnimate()
                    .fitCenter()
                    .into(holder.iconView);
        }

        // Clearing the listener before setChecked stops a recycled holder from firing the previous
        // row's listener and sending a request while it is rebound.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Elevator rows are found by a case-insensitive search for "ascenseur" in the service
        // name.
        if (poi.getName().toLowerCase().contains("ascenseur")) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(this.ascenseursFav.isChecked());

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {

                    // The pending flag is set before sending and cleared in both the success and
                    // the error callback.
                    ascenseursFav.setIsPending(true);

                    HttpRequest request = new HttpRequest();
                    request.setTarget(context.getString(R.string.target_subscribe_ascenseur));
                    request.addMapEntry("codeTR3A", ascenseursFav.getTr3a());
                    // The box's new state is sent as the string "true" or "false", along with the
                    // station's code.
                    request.addMapEntry("active", isChecked ? "true" : "false");
                    RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
                        @Override
                        public void onProgress(WireMessage wireMessage, int iProgress) {
                            // On success the stored flag is flipped: false becomes true and the
                            // "added" toast is shown, true becomes false and the "removed" toast
                            // is shown.
                            boolean checked = ascenseursFav.isChecked() ? false : true;
                            ascenseursFav.setChecked(checked);
                            ascenseursFav.setIsPending(false);
                            DatabaseHelper.getInstance(context).updateAscenseurChecked(ascenseursFav.getTr3a(), checked);
                            // Rebinding every row lets all elevator checkboxes pick up the shared
                            // value.
                            notifyDataSetChanged();
                            if (checked) {
                                Toast.makeText(context, "L'abonnement aux alertes de " + ascenseursFav.getGareName() + " a " +
                                        "\u00e9t\u00e9 ajout\u00e9", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "L'abonnement aux alertes de " + ascenseursFav.getGareName() + " a " +
                                        "\u00e9t\u00e9 supprim\u00e9", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(ServiceError serviceError, WireMessage wireMessage, int iError) {
                            // On error the stored flag is left as it was, so the rebind returns
                            // the checkbox the user tapped to its previous state.
                            Toast.makeText(context, "L'abonnement n'a pas pu \u00eatre modifi\u00e9", Toast.LENGTH_SHORT).show();
                            ascenseursFav.setIsPending(false);
                            notifyDataSetChanged();

                        }
                    }, request);
                    // The request is sent as a one-entry array through the RequestClient
                    // singleton.
                    RequestClient.getInstance().send(context, new RequestEntry[]{requestEntry});
                }

            });

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it refers to the POI now shown by this holder.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poiListener.onPoiClick(poi);
            }
        });

    }



    @Override
    public int getItemCount() {
        return pois.size();
    }

    @Override
    public void onPoiClick(POI poi) {
        // The local variable shadows the field, so the host fragment's activity is reached
        // through this.fragment.
        DetailServicesFragment fragment = DetailServicesFragment.newInstance(
                poi.getId_poi(), sourceLabel, 0, poi.getEnseigneDetails().getName(),
                "Mon pass-mon billet");
        // The host fragment must be attached to a MainActivity, or this cast fails.
        AppHelper.showFragment(fragment, (MainActivity) this.fragment.getActivity());
    }

    /**
     * Looks up the row's four views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        CheckBox checkBox;
        LinearLayout container;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_sltf_title);
            iconView = (ImageView) itemView.findViewById(R.id.item_sltf_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_sltf_check);
            container = (LinearLayout) itemView.findViewById(R.id.item_sltf_container);
        }
    }
}
