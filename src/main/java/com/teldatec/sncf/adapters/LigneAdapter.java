/*
 * Shows ChoixLigne choices as transport lines, each with a type icon, a line picture or a text
 * label, and a switch tied to the choice's selected flag. Switch changes are written back into the
 * list passed in, which callers read through getChoices. The context used to load the line
 * drawables is captured in createHolder, so bindHolder depends on a holder having been created
 * first, which RecyclerView does before any bind.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.ChoixLigne;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.Ligne;

import java.util.ArrayList;
import java.util.List;

public class LigneAdapter extends RecyclerView.Adapter {

    private List<ChoixLigne> choices = new ArrayList<>();
    /**
     * Taken from the parent view in createHolder and reused by bindHolder to load the line
     * drawables.
     */
    private Context context;

    /***************
     * Constructor *
     ***************/

    public LigneAdapter(List<ChoixLigne> choices) {

        this.choices = choices;
    }

    /**********************
     * Life cycle methods *
     **********************/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((LigneHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        return choices.size();
    }

    /*******************
     * Getters methods *
     *******************/

    public List<ChoixLigne> getChoices() {

        return choices;
    }

    /**************************
     * View holder management *
     **************************/

    public class LigneHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        ImageView numberIcon;
        TextView unknownNumberText;
        SwitchCompat switchView;

        public LigneHolder(View view) {

            super(view);

            typeIcon              = (ImageView) view.findViewById(R.id.contournement_ligne_type);
            numberIcon            = (ImageView) view.findViewById(R.id.contournement_ligne_number);
            unknownNumberText     = (TextView) view.findViewById(R.id.contournement_ligne_unknown_number);
            switchView            = (SwitchCompat) view.findViewById(R.id.contournement_ligne_switch);

            // Set once per holder, this listener updates the choice at the holder's current
            // position and skips holders that are not bound.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ChoixLigne currentChoice = choices.get(adapterPosition);
                    currentChoice.setSelected(isChecked);
                }
            });
        }
    }

    public LigneHolder createHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_contournement_ligne, parent, false);

        return new LigneHolder(view);
    }

    public void bindHolder(LigneHolder holder, int position) {

        Etape etape = choices.get(position).getEtape();
        // A Ligne is built from the step's line id, external code and line type only to resolve
        // the icons for this row.
        Ligne ligne = new Ligne(etape.getIdLigne(), etape.getExternalCode(), etape.getLigneType());

        holder.typeIcon.setImageDrawable(ligne.getDrawableType(context));
        holder.switchView.setChecked(choices.get(position).isSelected());

        /**
         * Si la ligne est un bus et si le code n'est pas sous forme numérique (comme 538), on l'affiche directement
         */
        if("Bus".equals(etape.getLigneType()) && ! isNumeric(etape.getIdLigne())) {

            holder.numberIcon.setVisibility(View.GONE);
            holder.unknownNumberText.setVisibility(View.VISIBLE);
            holder.unknownNumberText.setText(truncateLabel(etape.getIdLigne()));

        } else {

            // When the line has its own picture, the picture is shown and the text label is
            // hidden.
            Drawable drawable = ligne.getDrawablePicto(context);
            if(drawable != null) {

                holder.numberIcon.setVisibility(View.VISIBLE);
                holder.unknownNumberText.setVisibility(View.GONE);
                holder.numberIcon.setImageDrawable(drawable);

            } else {

                // With no picture, any line id other than velib is shown as truncated text, and a
                // velib line shows neither picture nor text.
                if (! etape.getIdLigne().equals("velib")) {

                    holder.numberIcon.setVisibility(View.GONE);
                    holder.unknownNumberText.setVisibility(View.VISIBLE);
                    holder.unknownNumberText.setText(truncateLabel(etape.getIdLigne()));

                } else if(etape.getIdLigne().equals("velib")){

                    holder.numberIcon.setVisibility(View.GONE);
                    holder.unknownNumberText.setVisibility(View.GONE);

                }
            }
        }
    }

    /*********************
     * Utilities methods *
     *********************/

    private String truncateLabel(String idLigne) {

        // Ids longer than 7 characters keep their first 7 and gain "...", e.g. "Noctilien" becomes
        // "Noctili...". Ids of 7 characters or fewer are returned unchanged.
        if (idLigne.length() > 7) {

            return idLigne.substring(0, 7) + "...";

        } else {

            return idLigne;
        }
    }

    public static boolean isNumeric(String str) {

        // Accepts an optional sign, one or more digits and an optional decimal part, e.g. "538",
        // "-12" or "3.5", but not "12A" or ".5".
        return str.matches("[-+]?\\d+(\\.\\d+)?");
    }
}
