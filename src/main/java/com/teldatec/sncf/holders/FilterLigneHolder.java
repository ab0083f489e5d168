/*
 * Shows one transit line in a filter list with its picto and a switch for traffic info. bindLigne
 * sets the switch from the line's stored state and attaches a listener. On each change, the
 * listener opens a filter update on the application singleton and records the new state there and
 * on the Ligne. It tells the FilterChangeListener only when the user pressed the switch.
 */
package com.teldatec.sncf.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Ligne;

public class FilterLigneHolder extends RecyclerView.ViewHolder {
	@Bind(R.id.img_line_number) ImageView imgLineNumber;
	@Bind(R.id.switch_filter)
	SwitchCompat switchFilter;
	@Bind(R.id.filter_separator) TextView filterSeparator;

	Ligne ligne;
	Context context;
	FilterChangeListener listener;

	public FilterLigneHolder(View itemView, Context context, FilterChangeListener listener){
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.context = context;
		this.listener = listener;
	}

	public void bindLigne(Ligne ligne, boolean hideSeparator){
		this.ligne = ligne;

		imgLineNumber.setImageDrawable(this.ligne.getDrawablePicto(context));
		// setChecked runs before the new listener is attached and after ligne was replaced, so a
		// listener kept from an earlier bind that fires here writes this line's own state back;
		// the switch is not pressed, so no toggle is reported.
		switchFilter.setChecked(this.ligne.isFilterInfoTraficChecked());
		switchFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TransilienEtMoi.getInstance().beginFilterUpdate();
                TransilienEtMoi.getInstance().setLigneFilterChecked(FilterLigneHolder.this.ligne.getType(), FilterLigneHolder.this.ligne.getIdLigne(), isChecked);
                FilterLigneHolder.this.ligne.setFilterInfoTraficChecked(isChecked);
                if (buttonView.isPressed()) {
                    FilterLigneHolder.this.listener.onFilterToggled(false);
                }
            }
        });

		if(hideSeparator){
			filterSeparator.setVisibility(View.GONE);
		}else{
			filterSeparator.setVisibility(View.VISIBLE);
		}
	}

    public interface FilterChangeListener {
        void onFilterToggled(boolean userInteraction);
    }
}
