/*
 * Shows the contact menu as a list and acts on the tapped row by its position. Depending on the
 * row, it opens a tracked call dialog whose phone number comes from the application's config map,
 * pushes a new fragment, or shows a fragment full screen. The header text is built as styled HTML
 * from a string resource. Screen views are tracked when the fragment resumes and when a call row
 * is chosen, and popups are requested once when the fragment is created.
 */
package com.teldatec.sncf.fragments.listening;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.TransilienHomeAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.fragments.BoutonCallFragment;
import com.teldatec.sncf.fragments.base.BaseFragment;
import com.teldatec.sncf.fragments.reportproblem.ReportProblemFragment;

public class ListeningFragment extends ListeningBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Placed in onCreate rather than onCreateView, so it runs once per fragment instance and
        // not again each time the view is rebuilt, for example when coming back from the back
        // stack.
        AppHelper.showPopupsForRubric(8, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Main Layout
        View rootView = inflater.inflate(R.layout.fragment_transilien_home_listening, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        TextView headerTxt = (TextView) rootView.findViewById(R.id.text_header);
        // The styled text needs the activity's assets, so this only works while the fragment is
        // attached.
        headerTxt.setText(AppHelper.toStyledHtmlText(getString(R.string.text_header_listening), getActivity().getAssets()));

        //create the adapter and set it to the list view
        TransilienHomeAdapter listenAdapter = new TransilienHomeAdapter(getActivity());
        listView.setAdapter(listenAdapter);
        listenAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFragment frag = null;
                // The cases assume the adapter lists its rows in this order. Any other position
                // matches no case, leaves frag null and does nothing.
                switch(position) {
                    case 0: //appel CRC
                        AppHelper.trackScreen("/contactez-nous/appel-crc", getActivity().getApplication(), new String[0]);
                        // The number is looked up in the application's config map under the key
                        // held by the infoNum string resource. This dialog uses the message that
                        // mentions extra cost.
                        String crcNumber = ((TransilienEtMoi) ListeningFragment.this.getActivity().getApplication()).getConfigMap().get(getString(R.string.infoNum));
                        AppHelper.showTrackedCallDialog(getActivity(), crcNumber, R.string.dial_phone_message_with_extra_cost, "cta,appel,CRC", getActivity().getApplication());
                        break;
                    case 1: // formulaire mail
                        frag = new TransilienListeningWriteUsFragment();
                        break;
                    case 2: // bouton d'appel
                        BoutonCallFragment boutonCallFragment = new BoutonCallFragment();
                        // Shown full screen here instead of being assigned to frag, so the push
                        // below does not apply to it.
                        AppHelper.showFullscreenFragment(boutonCallFragment, ListeningFragment.this, (MainActivity) getActivity(), true);
                        break;
                    case 3: // appel PMR
                        AppHelper.trackScreen("/contactez-nous/appel-pmr", getActivity().getApplication(), new String[0]);
                        String pmrNumber = ((TransilienEtMoi) ListeningFragment.this.getActivity().getApplication()).getConfigMap().get(getString(R.string.assistanceMobiliteReduiteNum));
                        AppHelper.showTrackedCallDialog(getActivity(), pmrNumber, R.string.dial_phone_message, "cta,appel,PMR", getActivity().getApplication());
                        break;
                    case 4: //signaler un probleme
                        frag = new ReportProblemFragment();
                        break;
                }

                // Only rows 1 and 4 set frag. The push also requires the host to be a
                // MainActivity, otherwise the tap is ignored.
                if (null != frag && ListeningFragment.this.getActivity() instanceof MainActivity) {
                    AppHelper.pushFragmentWithDefaultAnim(frag, ListeningFragment.this);
                }
            }});

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked in onResume, so every return to this screen, such as after going back from a
        // pushed fragment, logs a new view.
        AppHelper.trackScreen("/contactez-nous", getActivity().getApplication(), new String[0]);
    }

}
