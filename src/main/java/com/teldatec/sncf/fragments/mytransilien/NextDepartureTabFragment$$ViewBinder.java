/*
 * Connects the fragment's fields to views in its inflated layout and routes button clicks to the
 * fragment's handler methods, using ButterKnife's Finder. bind looks up each required view by
 * resource id and casts it to the field's type. For each button it also attaches a
 * DebouncingOnClickListener that calls the matching method on the target. unbind nulls the same
 * fields afterwards. The description strings passed to findRequiredView and castView are the
 * labels ButterKnife puts in its error when a view is missing or has the wrong type.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * Generic over T, so it binds subclasses of the fragment as well; it writes the fragment's
 * package-private fields directly, so it has to live in the same package.
 */
public class NextDepartureTabFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.mytransilien.NextDepartureTabFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the btnLater field and its click handler, since the same View
        // reference is reused for the cast and for setOnClickListener.
        view = finder.findRequiredView(source, R.id.btnLater, "field 'btnLater' and method 'onClickNextDeparture'");
        target.btnLater = finder.castView(view, R.id.btnLater, "field 'btnLater'");
        // DebouncingOnClickListener ignores a repeated click that arrives before the previous one
        // has been handled, so a quick double tap calls onClickNextDeparture once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextDeparture();
            }
        });
        // Views that have no click handler are found and cast in a single expression.
        target.listTrain = finder.castView(finder.findRequiredView(source, R.id.listTrain, "field 'listTrain'"), R.id.listTrain, "field 'listTrain'");
        target.tvNoNextDeparture = finder.castView(finder.findRequiredView(source, R.id.tvNoNextDeparture, "field 'tvNoNextDeparture'"), R.id.tvNoNextDeparture, "field 'tvNoNextDeparture'");
        target.updateTime = finder.castView(finder.findRequiredView(source, R.id.updateTime, "field 'updateTime'"), R.id.updateTime, "field 'updateTime'");
        target.searchGareDestination = finder.castView(finder.findRequiredView(source, R.id.searchGareDestination, "field 'searchGareDestination'"), R.id.searchGareDestination, "field 'searchGareDestination'");
        view = finder.findRequiredView(source, R.id.btnClearSearchDestination, "field 'btnClearSearchDestination' and method 'onClearSearch'");
        target.btnClearSearchDestination = finder.castView(view, R.id.btnClearSearchDestination, "field 'btnClearSearchDestination'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearSearch();
            }
        });
        target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
        target.containerNextTrain = finder.castView(finder.findRequiredView(source, R.id.containerNextTrain, "field 'containerNextTrain'"), R.id.containerNextTrain, "field 'containerNextTrain'");
        target.progressBarNextTrains = finder.castView(finder.findRequiredView(source, R.id.progress_bar_next_trains, "field 'progressBarNextTrains'"), R.id.progress_bar_next_trains, "field 'progressBarNextTrains'");
        view = finder.findRequiredView(source, R.id.btnChangeItineraire, "field 'btnChangeItineraire' and method 'onChangeItineraire'");
        target.btnChangeItineraire = finder.castView(view, R.id.btnChangeItineraire, "field 'btnChangeItineraire'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeItineraire();
            }
        });
        // The resource id and the field name are spelled differently here: the id has to match R,
        // while the field name has to match the fragment's @Bind field.
        view = finder.findRequiredView(source, R.id.substition_bouton, "field 'substitutionButton' and method 'onClickSubstitutionButton'");
        target.substitutionButton = finder.castView(view, R.id.substition_bouton, "field 'substitutionButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSubstitutionButton();
            }
        });
        target.containerBusSubstitution = finder.castView(finder.findRequiredView(source, R.id.substitution_bouton_container, "field 'containerBusSubstitution'"), R.id.substitution_bouton_container, "field 'containerBusSubstitution'");
        view = finder.findRequiredView(source, R.id.btnMoreDeparts, "field 'btnMoreDeparts' and method 'onExpandOrCollapseNextTrains'");
        target.btnMoreDeparts = finder.castView(view, R.id.btnMoreDeparts, "field 'btnMoreDeparts'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExpandOrCollapseNextTrains();
            }
        });
        // Only a method is bound for refreshButton, so the fragment holds no field for it and
        // unbind has nothing to clear.
        view = finder.findRequiredView(source, R.id.refreshButton, "method 'getNextTrain'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getNextTrain();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.btnLater = null;
        target.listTrain = null;
        target.tvNoNextDeparture = null;
        target.updateTime = null;
        target.searchGareDestination = null;
        target.btnClearSearchDestination = null;
        target.progressBar = null;
        target.containerNextTrain = null;
        target.progressBarNextTrains = null;
        target.btnChangeItineraire = null;
        target.substitutionButton = null;
        target.containerBusSubstitution = null;
        target.btnMoreDeparts = null;
    }
}
