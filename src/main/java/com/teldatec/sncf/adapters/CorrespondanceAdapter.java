/*
 * Shows a list of ChoixLigne choices, each as a departure place name with a switch tied to the
 * choice's selected flag. Flipping a switch writes straight back into the list passed in, which
 * callers read through getChoices.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.ChoixLigne;

import java.util.ArrayList;
import java.util.List;

public class CorrespondanceAdapter extends RecyclerView.Adapter {

    /**
     * Holds the same list object that was passed in, so selections made in the rows are visible to
     * whoever holds that list.
     */
    private List<ChoixLigne> choices = new ArrayList<>();

    /***************
     * Constructor *
     ***************/

    public CorrespondanceAdapter(List<ChoixLigne> choices) {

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

        bindHolder((CorrespondanceHolder) holder, position);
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

    public class CorrespondanceHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        SwitchCompat switchView;

        public CorrespondanceHolder(View view) {

            super(view);

            nameView       = (TextView) view.findViewById(R.id.contournement_correspondance_name);
            switchView    = (SwitchCompat) view.findViewById(R.id.contournement_correspondance_switch);

            // The listener is set once per holder and looks up the choice by the holder's current
            // position, so it follows whatever choice the recycled row is showing.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is not bound to an item at the moment, for
                    // example while it is being removed, so there is no choice to update.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ChoixLigne currentChoice = choices.get(adapterPosition);
                    currentChoice.setSelected(isChecked);
                }
            });
        }
    }

    public CorrespondanceHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contournement_correspondance, parent, false);

        return new CorrespondanceHolder(view);
    }

    public void bindHolder(CorrespondanceHolder holder, int position) {

        ChoixLigne currentChoice = choices.get(position);
        // The departure name is lower-cased, then the first letter of each word is upper-cased,
        // e.g. "GARE DU NORD" becomes "Gare Du Nord " with a trailing space.
        String name = capitalizeWords(currentChoice.getEtape().getLieuDepartNom().toLowerCase());

        holder.nameView.setText(name);
        holder.switchView.setChecked(currentChoice.isSelected());
    }

    /*********************
     * Utilities methods *
     *********************/

    private String capitalizeWords(String input) {

        // Splits on single spaces and drops the empty pieces that repeated spaces produce. Each
        // word kept is followed by one space, so a non-empty result always ends with a space.
        StringBuffer toReturn = new StringBuffer();

        for (String word : input.split(" ")) {

            char[] characters = word.trim().toCharArray();

            if(characters.length > 0) {

                characters[0] = Character.toUpperCase(characters[0]);
                toReturn.append(new String(characters)).append(" ");
            }
        }

        return String.valueOf(toReturn);
    }
}
