/*
 * Binds one transit line's traffic summary. It looks up the line's pictograms through
 * LigneProviderImpl. It shows each of six icons (works and disruptions, each for now, later and
 * far later) only when its list is non-empty, and shows a normal-traffic text when all six are
 * empty. Tapping an icon records an analytics event and pushes an InfosTraficDetailFragment
 * holding that icon's list. bindTraficInfos must have run before any icon can be clicked, because
 * onClick reads the bound TraficInfos.
 */
package com.teldatec.sncf.holders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.TraficInfos;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficDetailFragment;
import com.teldatec.sncf.fragments.mytransilien.MyStationTabFragment;
import com.teldatec.sncf.provider.LigneProviderImpl;

public class TraficInfosHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.img_travaux_direct)
    ImageView travaux;
    @Bind(R.id.img_travaux_later)
    ImageView travauxLater;
    @Bind(R.id.img_travaux_far_later)
    ImageView travauxFarLater;
    @Bind(R.id.img_perturbation_direct)
    ImageView alerte;
    @Bind(R.id.img_perturbation_later)
    ImageView alerteLater;
    @Bind(R.id.img_perturbation_far_later)
    ImageView alerteFarLater;
    @Bind(R.id.img_transport_type)
    ImageView imgTransportType;
    @Bind(R.id.img_line_number)
    ImageView imgLineNumber;
    @Bind(R.id.trafic_content)
    LinearLayout traficContent;
    @Bind(R.id.normal_trafic)
    TextView normalTrafic;
    private Fragment fragment;
    /**
     * Replaced on each bind. onClick reads whichever TraficInfos was bound last, so a tap always
     * opens the lists of the row currently shown.
     */
    private TraficInfos traficInfos;
    private Context context;
    private final String source;

    @OnClick({R.id.img_travaux_direct, R.id.img_travaux_later, R.id.img_travaux_far_later, R.id.img_perturbation_direct, R.id.img_perturbation_later, R.id.img_perturbation_far_later})
    public void onClick(View view) {

        // Four animation resources passed to every detail push: slide up in, two no-animation
        // entries, then slide down out.
        int [] animsI = new int []{
                R.anim.slide_in_up,
                R.anim.no_anim, R.anim.no_anim, R.anim.slide_out_down
        };

        if (!traficInfos.getPrevisionsTrafic().isEmpty()) {
            Log.d("tag","tag");
        }

        // Each icon maps to one list. Direct uses getTrafic or getTravaux, later uses
        // getPrevisionsTrafic or getPrevisionsTravaux, and far later uses the matching Plus list.
        // The event name and the "trafic" or "travaux" type follow the icon's kind.
        switch (view.getId()) {
            case R.id.img_perturbation_direct:
                // Inside a MyStationTabFragment, both the Application used for tracking and the
                // fragment that performs the push come from the parent fragment. Anywhere else,
                // they come from the holder's own fragment.
                AppHelper.trackEvent("nav,pop,perturbation_trafic", fragment instanceof MyStationTabFragment ? fragment.getParentFragment().getActivity().getApplication() : fragment.getActivity().getApplication());
                AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(traficInfos.getTrafic(), traficInfos.getLigne(), "trafic"), fragment instanceof MyStationTabFragment ? fragment.getParentFragment() : fragment, animsI, true);
                break;
            case R.id.img_perturbation_later:
                AppHelper.trackEvent("nav,pop,perturbation_trafic", fragment instanceof MyStationTabFragment ? fragment.getParentFragment().getActivity().getApplication() : fragment.getActivity().getApplication());
                AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(traficInfos.getPrevisionsTrafic(), traficInfos.getLigne(), "trafic"), fragment instanceof MyStationTabFragment ? fragment.getParentFragment() : fragment, animsI, true);
                break;
            case R.id.img_perturbation_far_later:
                AppHelper.trackEvent("nav,pop,perturbation_trafic", fragment instanceof MyStationTabFragment ? fragment.getParentFragment().getActivity().getApplication() : fragment.getActivity().getApplication());
                AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(traficInfos.getPrevisionsTraficPlus(), traficInfos.getLigne(), "trafic"), fragment instanceof MyStationTabFragment ? fragment.getParentFragment() : fragment, animsI, true);
                break;
            case R.id.img_travaux_direct:
                AppHelper.trackEvent("nav,pop,travaux", fragment instanceof MyStationTabFragment ? fragment.getParentFragment().getActivity().getApplication() : fragment.getActivity().getApplication());
                AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(traficInfos.getTravaux(), traficInfos.getLigne(), "travaux"), fragment instanceof MyStationTabFragment ? fragment.getParentFragment() : fragment, animsI, true);
                break;
            case R.id.img_travaux_later:
                AppHelper.trackEvent("nav,pop,travaux", fragment instanceof MyStationTabFragment ? fragment.getParentFragment().getActivity().getApplication() : fragment.getActivity().getApplication());
                AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(traficInfos.getPrevisionsTravaux(), traficInfos.getLigne(), "travaux"), fragment instanceof MyStationTabFragment ? fragment.getParentFragment() : fragment, animsI, true);
                break;
            case R.id.img_travaux_far_later:
                AppHelper.trackEvent("nav,pop,travaux", fragment instanceof MyStationTabFragment ? fragment.getParentFragment().getActivity().getApplication() : fragment.getActivity().getApplication());
                AppHelper.pushFragmentWithAnims(InfosTraficDetailFragment.newInstance(traficInfos.getPrevisionsTravauxPlus(), traficInfos.getLigne(), "travaux"), fragment instanceof MyStationTabFragment ? fragment.getParentFragment() : fragment, animsI, true);
                break;
        }
    }

    public TraficInfosHolder(View itemView, Fragment fragment, String source) {
        super(itemView);
        this.fragment = fragment;
        // Captured once at construction, so the fragment must already be attached;
        // Fragment.getContext returns null otherwise. The holder uses this context for line
        // lookups and drawables.
        this.context = fragment.getContext();
        this.source = source;
        ButterKnife.bind(this, itemView);
    }

    public void bindTraficInfos(TraficInfos traficInfos) {
        this.traficInfos = traficInfos;
        // The map is keyed by the line identifier from TraficInfos. An unknown line falls back to
        // the same alert pictogram for both the transport type and the line number.
        Ligne ligne = LigneProviderImpl.getInstance(context).getLignesMap().get(traficInfos.getLigne());
        if (ligne != null) {
            imgTransportType.setImageDrawable(ligne.getDrawableType(context));
            imgLineNumber.setImageDrawable(ligne.getDrawablePicto(context));
        }else {
            imgTransportType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.picto_metro_alerte));
            imgLineNumber.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.picto_metro_alerte));
        }

        // Despite its name, this flag becomes true when any of the six lists is non-empty,
        // including both forecast horizons. Each getter must return a non-null list, because
        // isEmpty is called on every one.
        boolean hasNearContent = false;
        // Each icon is set to VISIBLE or GONE on every bind, so a recycled row never keeps an icon
        // from its previous line.
        if (!this.traficInfos.getTravaux().isEmpty()) {
            travaux.setVisibility(View.VISIBLE);
            hasNearContent = true;
        } else {
            travaux.setVisibility(View.GONE);
        }
        if (!this.traficInfos.getTrafic().isEmpty()) {
            alerte.setVisibility(View.VISIBLE);
            hasNearContent = true;
        } else {
            alerte.setVisibility(View.GONE);
        }
        if (!this.traficInfos.getPrevisionsTravaux().isEmpty()) {
            travauxLater.setVisibility(View.VISIBLE);
            hasNearContent = true;
        } else {
            travauxLater.setVisibility(View.GONE);
        }
        if (!this.traficInfos.getPrevisionsTrafic().isEmpty()) {
            alerteLater.setVisibility(View.VISIBLE);
            hasNearContent = true;
        } else {
            alerteLater.setVisibility(View.GONE);
        }
        if (!this.traficInfos.getPrevisionsTravauxPlus().isEmpty()) {
            travauxFarLater.setVisibility(View.VISIBLE);
            hasNearContent = true;
        } else {
            travauxFarLater.setVisibility(View.GONE);
        }
        if (!this.traficInfos.getPrevisionsTraficPlus().isEmpty()) {
            alerteFarLater.setVisibility(View.VISIBLE);
            hasNearContent = true;
        } else {
            alerteFarLater.setVisibility(View.GONE);
        }
        // With all six lists empty, only the normal-traffic text shows and the icon container is
        // hidden. If only getPrevisionsTraficPlus has entries, the container shows with
        // alerteFarLater as its only visible icon.
        if(!hasNearContent){
            normalTrafic.setVisibility(View.VISIBLE);
            traficContent.setVisibility(View.GONE);
        }else {
            normalTrafic.setVisibility(View.GONE);
            traficContent.setVisibility(View.VISIBLE);

        }
    }
}
