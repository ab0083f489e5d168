/*
 * Shows the trajets of one tab of an Itineraire as rows in a RecyclerView, plus one extra row at
 * the end for the first malin trajet when that list has entries. tabType picks the list: 0 for
 * rapides, 1 for correspondances and 2 for marches. getItemCount and getTrajet must agree on this
 * mapping, because every bind and click turns an adapter position into a Trajet through getTrajet.
 * The context field is captured when a view holder is first inflated, and binding, dpToPx and the
 * malin info dialog then reuse it. Clicks on alert icons and rows go to the two listeners passed
 * to the constructor, and setItineraire swaps the data and tab and then redraws every row.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.Itineraire;
import com.teldatec.sncf.beans.itineraire.Perturbation;
import com.teldatec.sncf.beans.itineraire.Trajet;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItineraireAdapter extends RecyclerView.Adapter {
    /**
     * Source of all rows; it is replaced only through setItineraire.
     */
    private Itineraire itineraire;
    /**
     * 0, 1 or 2 selects the rapides, correspondances or marches list; both getItemCount and
     * getTrajet switch on it.
     */
    private int tabType;
    /**
     * Null until inflateViewHolder runs; bindTrajet and the click handler read it, and they only
     * run on holders that were inflated first.
     */
    private Context context;
    private TrajetSelectionListener trajetListener;
    private ItineraireListener perturbationListener;

    public class ItineraireViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View                separator;
        LinearLayout        alerteContainer;
        ImageView           trafficAlertIcon;
        ImageView           worksAlertIcon;
        RecyclerView        lignesList;
        TextView            departureText;
        TextView            arrivalText;
        TextView            totalTimeText;
        TextView            walkTimeText;
        RelativeLayout      clickableArea;
        View                colorBand;
        LinearLayout        malinHeader;
        ImageView           malinInfoIcon;
        /**
         * Height from the inflated layout, kept so bindTrajet can restore it after a recycled row
         * had the list shrunk to 16 dp.
         */
        int                 lignesListHeight;

        public ItineraireViewHolder(View itemView) {
            super(itemView);

            separator           = itemView.findViewById(R.id.itineraire_alerte_separator);
            alerteContainer     = (LinearLayout)        itemView.findViewById(R.id.itineraire_alerte);
            lignesList          = (RecyclerView)        itemView.findViewById(R.id.itineraire_lignes);
            departureText       = (TextView)            itemView.findViewById(R.id.itineraire_heure_depart);
            arrivalText         = (TextView)            itemView.findViewById(R.id.itineraire_heure_arrivee);
            totalTimeText       = (TextView)            itemView.findViewById(R.id.itineraire_temps_total);
            walkTimeText        = (TextView)            itemView.findViewById(R.id.itineraire_temps_marche);
            clickableArea       = (RelativeLayout)      itemView.findViewById(R.id.itineraire_clickable_area);
            colorBand           =                       itemView.findViewById(R.id.itineraire_bande_couleur);
            trafficAlertIcon    = (ImageView)           itemView.findViewById(R.id.itineraire_picto_alertes_trafic);
            worksAlertIcon      = (ImageView)           itemView.findViewById(R.id.itineraire_picto_alertes_travaux);
            malinHeader         = (LinearLayout)        itemView.findViewById(R.id.ll_header_malin);
            malinInfoIcon       = (ImageView)           itemView.findViewById(R.id.iv_info_malin);
            lignesListHeight    = lignesList.getLayoutParams().height;

            malinInfoIcon.setOnClickListener(this);
            trafficAlertIcon.setOnClickListener(this);
            worksAlertIcon.setOnClickListener(this);
            clickableArea.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each case looks up the row's Trajet at click time via getAdapterPosition, so the
            // listener gets the item now at that position. The second argument tells which icon
            // was tapped: 1 for traffic and 2 for works, the same perturbation types bindTrajet
            // uses to show those icons.
            switch (v.getId()) {
                case R.id.itineraire_picto_alertes_trafic:
                    if (perturbationListener != null) {
                        // The whole perturbation list of the trajet is passed, not only the
                        // entries of the tapped type; any filtering by the type argument is up to
                        // the receiver.
                        perturbationListener.onPerturbationsRequested(getPerturbations(getTrajet(getAdapterPosition())), 1);
                    }
                    break;
                case R.id.itineraire_picto_alertes_travaux:
                    if (perturbationListener != null) {
                        perturbationListener.onPerturbationsRequested(getPerturbations(getTrajet(getAdapterPosition())), 2);
                    }
                    break;
                case R.id.itineraire_clickable_area:
                    if (trajetListener != null) {
                        trajetListener.onTrajetSelected(getTrajet(getAdapterPosition()));
                    }
                    break;
                case R.id.iv_info_malin:
                    new ItineraireDialog(context, context.getString(R.string.itineraire_dialog_malin_title), context.getString(R.string.itineraire_dialog_malin_message), R.drawable.picto_info_orange_pop).show();
                    break;
            }
        }
    }

    /**
     * The context is not taken here; inflateViewHolder reads it from the parent view.
     */
    public ItineraireAdapter(Itineraire itineraire, int type, TrajetSelectionListener trajetListener, ItineraireListener perturbationListener) {
        this.itineraire = itineraire;
        this.tabType = type;
        this.trajetListener = trajetListener;
        this.perturbationListener = perturbationListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrajet((ItineraireViewHolder)holder, position);
    }

    public ItineraireViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        // inflate and render the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View trajetView = inflater.inflate(R.layout.item_itineraire, parent, false);
        return new ItineraireViewHolder(trajetView);
    }

    /**
     * Sets every visibility and text again on each bind, in both branches, because RecyclerView
     * reuses holders and state left over from another trajet would otherwise stay visible.
     */
    public void bindTrajet(ItineraireViewHolder holder, int position) {
        Trajet item = getTrajet(position);
        List<Perturbation> perturbations = getPerturbations(item);

        // Icons follow the perturbation types found across all etapes: type 1 turns on the traffic
        // icon and type 2 the works icon. Any other type shows the alert container with neither
        // icon.
        if (perturbations.size() > 0) {
            holder.separator.setVisibility(View.VISIBLE);
            holder.alerteContainer.setVisibility(View.VISIBLE);

            boolean trafic = false;
            boolean travaux = false;
            for (Perturbation perturbation : perturbations) {
                if (perturbation.getType() == 1) {
                    trafic = true;
                } else if (perturbation.getType() == 2) {
                    travaux = true;
                }
            }

            if (trafic) {
                holder.trafficAlertIcon.setVisibility(View.VISIBLE);
            } else {
                holder.trafficAlertIcon.setVisibility(View.GONE);
            }
            if (travaux) {
                holder.worksAlertIcon.setVisibility(View.VISIBLE);
            } else {
                holder.worksAlertIcon.setVisibility(View.GONE);
            }
        } else {
            holder.separator.setVisibility(View.GONE);
            holder.alerteContainer.setVisibility(View.GONE);
        }

        // Dates arrive as yyyyMMddHHmm strings and are shown as hour and minute; for example, a
        // value ending in 1430 is displayed as 14h30.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
        // Departure and arrival share one try block, so if the departure fails to parse, the
        // arrival line is not reached either.
        try {
            holder.departureText.setText(hourFormat.format(dateFormat.parse(item.getDateDepart())));
            holder.arrivalText.setText(hourFormat.format(dateFormat.parse(item.getDateArrivee())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // formatDuration returns an empty string for zero or less, so here a duration that is not
        // positive is written as 0 min instead.
        if (item.getDureeTotale() > 0) {
            holder.totalTimeText.setText(formatDuration(item.getDureeTotale()));
        } else {
            holder.totalTimeText.setText("0 min");
        }
        if (item.getDureeMarche() > 0) {
            holder.walkTimeText.setText(formatDuration(item.getDureeMarche()));
        } else {
            holder.walkTimeText.setText("0 min");
        }

        // Only etapes with both a line id and a line type become line badges, while
        // getPerturbations reads every etape. Alerts can therefore come from etapes that show no
        // badge.
        List<Etape> etapes = filterValidEtapes(item.getListEtapes());
        if (etapes.size() > 0) {
            // A new layout manager and LigneAdapter are built on each bind for the filtered
            // etapes.
            holder.lignesList.setLayoutManager(new WrapLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            holder.lignesList.setAdapter(new LigneAdapter(etapes));
            ViewGroup.LayoutParams listParams = holder.lignesList.getLayoutParams();
            // Restores the original height in case this holder was last bound with no etapes and
            // shrunk to 16 dp.
            listParams.height = holder.lignesListHeight;
            holder.lignesList.setLayoutParams(listParams);
            holder.lignesList.setVisibility(View.VISIBLE);
        } else {
            // With no etapes to draw, the list is set INVISIBLE rather than GONE and sized to 16
            // dp, so it still takes that space. The cast expects the list's parent to be a
            // RelativeLayout.
            ViewGroup.LayoutParams params = holder.lignesList.getLayoutParams();
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)params;
            int height = (int)dpToPx((float)16, context);
            params.height = height;
            holder.lignesList.setLayoutParams(relativeParams);
            holder.lignesList.setVisibility(View.INVISIBLE);
        }

        // Colour the band when the trajets of the current tab are disrupted
        if ( (tabType == 0 && itineraire.hasRapidesDisrupt())
                || (tabType == 1 && itineraire.hasCorrespondancesDisrupt())
                || (tabType == 2 && itineraire.hasMarchesDisrupt())
                ) {
            // The flags belong to the tab of the whole Itineraire, not to this item, so every row
            // of a tab gets the same colour, the malin row included.
            holder.colorBand.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_light));
        } else {
            holder.colorBand.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }

        if (item.isMalin()) {
            holder.malinHeader.setVisibility(View.VISIBLE);
        } else {
            holder.malinHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels as dp times densityDpi over 160; for example, 16 dp at 320 dpi gives
     * 32 px, and bindTrajet truncates the result to an int.
     */
    private static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * From one hour upward, the minutes are padded to two digits. For example, 125 gives 2 h 05
     * min, 60 gives 1 h 00 min and 45 gives 45 min, while 0 or less gives an empty string.
     */
    private String formatDuration(int minutesTotal){
        int hours = minutesTotal/60;
        int minutes = minutesTotal%60;

        String duree = "";

        if(minutesTotal <= 0){
            duree = "";
        } else {
            if (hours >= 1) {
                duree += hours + " h ";
                if (minutes < 10) {
                    duree += "0" + minutes + " min";
                } else {
                    duree += minutes + " min";
                }
            } else {
                duree += minutes + " min";
            }
        }
        return duree;
    }

    @Override
    public int getItemCount() {
        // Counts the selected tab's trajets plus one row for the malin list when it has any
        // entries, whatever its size. For example, 3 rapides and 2 malin trajets on tab 0 give 4
        // rows, and an unknown tabType counts only the malin row.
        int count = 0;

        switch (this.tabType) {
            case 0:
                count =  itineraire.getListRapides().size();
                break;
            case 1:
                count =  itineraire.getListCorrespondances().size();
                break;
            case 2:
                count =  itineraire.getListMarches().size();
                break;
            default:
                break;
        }
        if(itineraire.getListMalin().size() != 0){
            count ++;
        }

        return count;
    }


    /**
     * The position just past the tab's list maps to the first malin trajet, matching the extra row
     * in getItemCount; with 3 rapides, position 3 returns the first malin entry. Unknown tab types
     * fall back to the rapides list.
     */
    private Trajet getTrajet(int position) {
        Trajet trajet = null;
        switch (tabType) {
            case 0:
                if (position == itineraire.getListRapides().size()) {
                    trajet = itineraire.getListMalin().get(0);
                } else {
                    trajet = itineraire.getListRapides().get(position);
                }
                break;
            case 1:
                if (position == itineraire.getListCorrespondances().size()) {
                    trajet = itineraire.getListMalin().get(0);
                } else {
                    trajet = itineraire.getListCorrespondances().get(position);
                }
                break;
            case 2:
                if (position == itineraire.getListMarches().size()) {
                    trajet = itineraire.getListMalin().get(0);
                } else {
                    trajet = itineraire.getListMarches().get(position);
                }
                break;
            default:
                if (position == itineraire.getListRapides().size()) {
                    trajet = itineraire.getListMalin().get(0);
                } else {
                    trajet = itineraire.getListRapides().get(position);
                }
                break;
        }
        return trajet;
    }

    /**
     * notifyDataSetChanged rebinds every row, because a tab change can alter both the row count
     * and the list each position reads.
     */
    public void setItineraire(Itineraire itineraire, int type) {
        this.itineraire = itineraire;
        this.tabType = type;
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list and leaves the trajet's own etape list untouched.
     */
    private List<Etape> filterValidEtapes(List<Etape> etapes) {
        List<Etape> validEtapes = new ArrayList<>();
        for (Etape etape : etapes) {
            // keep only the steps that have both a line id and a line type
            if(!etape.getIdLigne().isEmpty() && !etape.getLigneType().isEmpty()) {
                validEtapes.add(etape);
            }
        }
        return validEtapes;
    }

    /**
     * Joins the perturbations of every etape in order, so a disruption listed on two etapes
     * appears twice.
     */
    private List<Perturbation> getPerturbations(Trajet item) {
        List<Perturbation> perturbations = new ArrayList<>();

        for (Etape etape : item.getListEtapes()) {
            perturbations.addAll(etape.getPerturbations());
        }
        return perturbations;
    }


}
