/*
 * Abstract base for the problem-reporting screens. It inflates a shared report-problem layout and
 * supplies the screen title from a string resource. Its onCreate and onResume overrides only call
 * the parent.
 */
package com.teldatec.sncf.fragments.reportproblem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class ReportProblemBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_abstract_report_problem, container, false);
    }

    @Override
    public String getTitle2() {
        return this.getString(R.string.title_fragment_reportproblem);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
