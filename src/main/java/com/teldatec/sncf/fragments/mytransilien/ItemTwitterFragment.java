/*
 * Shows one news card. It inflates the item layout, binds its image and text views, then picks a
 * fixed image and headline from the "position" argument.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class ItemTwitterFragment extends Fragment {

    @Bind(R.id.txt_actu)
    TextView txtActu;
    @Bind(R.id.img_actu)
    ImageView imgActu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle fragmentArgs) {
        ViewGroup contentFragment = (ViewGroup) inflater.inflate(R.layout.home_service_item, container, false);
        ButterKnife.bind(this, contentFragment);
        // Only positions 0, 1 and 2 are handled. Any other value leaves the views as the layout
        // defines them, and a missing key reads as 0.
        switch (getArguments().getInt("position")) {
            case 0:
                imgActu.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.image_1));
                // The headline is cut to its first 28 characters plus an ellipsis, giving "SNCF,
                // TRANSPORTEUR OFFICIEL ..." because the space at index 27 is kept. The content
                // description keeps the full title for screen readers.
                String title1 = ("SNCF, TRANSPORTEUR OFFICIEL DE COP21").substring(0, 28) + "...";
                txtActu.setText(title1);
                txtActu.setContentDescription("SNCF, TRANSPORTEUR OFFICIEL DE COP21");
                break;
            case 1:
                imgActu.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.image_2));
                txtActu.setText("SNCF LANCE OBOTO");
                txtActu.setContentDescription("SNCF LANCE OBOTO");
                break;
            case 2:
                imgActu.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.image_3));
                // This is the same 28-character cut, which here ends right after "SOLUTIONS", so
                // the text shows "TRAIN + VELO : LES SOLUTIONS...".
                String title3 = ("TRAIN + VELO : LES SOLUTIONS TRANSILIEN").substring(0, 28) + "...";
                txtActu.setText(title3);
                txtActu.setContentDescription("TRAIN + VELO : LES SOLUTIONS TRANSILIEN");
                break;
        }
        return contentFragment;
    }
}
