/*
 * Shows one favourite elevator station row: its name, a check box for the alert, a progress bar
 * while a change is pending, and a tappable area that opens the station's elevators. The
 * constructor stores listener, context and application and binds the views. bindFavorite then sets
 * visibility, colours and click handlers from the AscenseursFav, and forwards toggles and
 * selections to the AscenseurListener. isNetworkAvailable is checked on each bind and on each tap,
 * so an offline row hides both check box and spinner, shows the name in black, and answers a tap
 * with a dialog instead of a selection.
 */
package com.teldatec.sncf.holders;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.AscenseurAlertAdapter.AscenseurListener;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AscenseursFav;

public class AlerteListHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.check_gare)
    CheckBox checkGare;

    @Bind(R.id.check_gare_container)
    RelativeLayout container;

    @Bind(R.id.nom_gare)
    TextView nomGare;

    @Bind(R.id.ascenceur_layout)
    LinearLayout ascenceurLayout;

    @Bind(R.id.pending_ascenseur)
    ProgressBar pendingAscenseur;

    @Bind(R.id.separator)
    LinearLayout separator;

    AscenseurListener listener;
    Context context;
    /**
     * Holds the last bound item. The click handlers read this field rather than the bindFavorite
     * parameter, so they act on whatever item the recycled holder shows at click time.
     */
    AscenseursFav ascenseur;
    private final Application application;

    public AlerteListHolder(View itemView, AscenseurListener listener, Context context, Application application) {
        super(itemView);
        this.listener = listener;
        this.context = context;
        this.application = application;
        ButterKnife.bind(this, itemView);
    }


    public void bindFavorite(final AscenseursFav ascenseur) {
        // The previous listener is removed before setChecked below, so restoring the stored state
        // of a recycled row does not fire a toggle for the item it showed before.
        checkGare.setOnCheckedChangeListener(null);
        if (!isNetworkAvailable()) {
            checkGare.setVisibility(View.GONE);
            pendingAscenseur.setVisibility(View.GONE);
        } else if (ascenseur.isPending()) {
            checkGare.setVisibility(View.GONE);
            pendingAscenseur.setVisibility(View.VISIBLE);
        } else {
            checkGare.setVisibility(View.VISIBLE);
            pendingAscenseur.setVisibility(View.GONE);
            checkGare.setChecked(ascenseur.isChecked());

            checkGare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    compoundButton.setChecked(b);
                    // Reads this.ascenseur, which is assigned further down in bindFavorite. The
                    // listener only runs after bindFavorite returns, so it sees the new item.
                    listener.onAscenseurToggled(AlerteListHolder.this.ascenseur, b);
                    if (b) {
                        // Only switching the alert on is tracked, not switching it off.
                        AppHelper.trackEvent("cta,user,ajout_alerte_ascenseur", application);
                    }
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere in the container goes through performClick, which toggles the
                    // check box and so fires the listener above.
                    checkGare.performClick();
                }
            });

        }

        nomGare.setText(ascenseur.getGareName());
        this.ascenseur = ascenseur;

        // Offline rows use the system black instead of the station colour.
        if (!isNetworkAvailable()) {
            nomGare.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        } else {
            nomGare.setTextColor(ascenseur.getColorGare());
        }

        ascenceurLayout.setClickable(true);
        ascenceurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked again at tap time, so a row bound while online still
                // shows the dialog if the connection has dropped since.
                if (!isNetworkAvailable()) {
                    AlertDialog dialog = new AlertDialog.Builder(context).
                            setTitle(context.getString(R.string.alerte_ascenseur_dialog_no_internet_title)).
                            setMessage(context.getString(R.string.alerte_ascenseur_dialog_no_internet_message)).
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // The handler is empty: the button only dismisses the dialog, and
                                // setCancelable(false) makes it the only way to close the dialog.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).setCancelable(false).create();

                    dialog.show();

                } else {

                    listener.onAscenseurSelected(AlerteListHolder.this.ascenseur);
                }
            }
        });
    }

    /**
     * Returns true only when ConnectivityManager reports an active network that is connected or
     * connecting. A null active network counts as no connection.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
