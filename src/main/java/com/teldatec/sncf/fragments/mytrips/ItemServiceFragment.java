/*
 * Shows one Actu as a tappable tile with its image and title, and reports a tap to an
 * ActuListener. The Actu travels in the arguments bundle, while the listener is chosen when the
 * tap happens: the field if set, otherwise a parent fragment that implements ActuListener.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Actu;
import com.teldatec.sncf.listeners.ActuListener;

public class ItemServiceFragment extends Fragment {

    @Bind(R.id.txt_actu) TextView txtActu;
    @Bind(R.id.img_actu) ImageView imgActu;
    @Bind(R.id.content_page) LinearLayout content;

    /**
     * Set only by newInstance, so it is null after recreation or any other construction.
     */
    private ActuListener listener;

    /**
     * The actu is kept in the arguments bundle, but listener is kept only in a field. A recreated
     * instance has a null listener and sends taps to its parent fragment instead.
     */
    public static ItemServiceFragment newInstance(Actu actu, ActuListener listener){
        Bundle args = new Bundle();
        args.putSerializable("actu", actu);
        ItemServiceFragment instance = new ItemServiceFragment();
        instance.setArguments(args);
        instance.listener = listener;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.home_service_item, container, false);

        ButterKnife.bind(this, rootView);
        final Actu actu = (Actu) getArguments().getSerializable("actu");

        // The click handler is set even when actu is null, in which case null is passed to the
        // listener.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is chosen at click time, so a parent fragment is found even after
                // the instance was recreated.
                ActuListener target = listener;
                if (target == null && getParentFragment() instanceof ActuListener) {
                    target = (ActuListener) getParentFragment();
                }
                // With neither a listener nor an ActuListener parent, the tap is ignored.
                if (target != null) {
                    target.onActuSelected(actu);
                }
            }
        });

        if(actu != null) {
            actu.setImageIntoView(imgActu, getActivity());
            txtActu.setText(actu.getTitle());
            // The title also serves as the tile's accessibility description.
            txtActu.setContentDescription(actu.getTitle());
        }

        return rootView;

    }
}
