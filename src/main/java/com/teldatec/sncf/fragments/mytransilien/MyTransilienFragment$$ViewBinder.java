/*
 * Connects the fragment's layout views to its fields, attaches two click handlers, and later
 * clears those fields again. ButterKnife runs bind after onCreateView calls ButterKnife.bind. It
 * passes a Finder that looks up each ID in source and casts the view to the field's type. Every
 * lookup here is required, so the layout must contain each ID with a compatible view type. The
 * fields assigned in bind, the fields nulled in unbind, and the @Bind and @OnClick annotations on
 * the fragment all have to stay in step.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * The type parameter lets this binder serve the fragment or any subclass of it, because it only
 * touches fields and methods declared on MyTransilienFragment.
 */
public class MyTransilienFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails with an error that quotes the description string when the ID is
        // absent, and castView fails the same way when the view has the wrong type. The same
        // pattern repeats for every field below, so a renamed or removed layout ID breaks binding
        // here rather than surfacing later as a null field.
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
        target.txtGareDepName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtGareDepName, "field 'txtGareDepName'"), R.id.txtGareDepName, "field 'txtGareDepName'");
        target.txtGareDestName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtGareDestName, "field 'txtGareDestName'"), R.id.txtGareDestName, "field 'txtGareDestName'");
        target.checkFav = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkFav, "field 'checkFav'"), R.id.checkFav, "field 'checkFav'");
        target.meteoHeader = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meteo_header, "field 'meteoHeader'"), R.id.meteo_header, "field 'meteoHeader'");
        target.meteoDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meteo_date, "field 'meteoDate'"), R.id.meteo_date, "field 'meteoDate'");
        target.meteoTemp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meteo_temp, "field 'meteoTemp'"), R.id.meteo_temp, "field 'meteoTemp'");
        target.progressMeteo = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_meteo, "field 'progressMeteo'"), R.id.progress_meteo, "field 'progressMeteo'");
        target.pictoMeteo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.meteo_picto, "field 'pictoMeteo'"), R.id.meteo_picto, "field 'pictoMeteo'");
        target.separator = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.separator, "field 'separator'"), R.id.separator, "field 'separator'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
        target.contentLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'"), R.id.content_layout, "field 'contentLayout'");
        target.encartPublicite = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.llAppNotInstalled_in_station, "field 'encartPublicite'"), R.id.llAppNotInstalled_in_station, "field 'encartPublicite'");
        target.imageBackground = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image_background, "field 'imageBackground'"), R.id.image_background, "field 'imageBackground'");
        target.layoutEncart = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_encart, "field 'layoutEncart'"), R.id.layout_encart, "field 'layoutEncart'");
        target.titleEncart = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_encart, "field 'titleEncart'"), R.id.title_encart, "field 'titleEncart'");
        target.textEncart = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_encart, "field 'textEncart'"), R.id.text_encart, "field 'textEncart'");
        // One local is reused for the two views that also get click listeners, because the raw
        // View is needed both for the cast and for setOnClickListener.
        View view;
        // The description names both the field and the method because this single lookup serves
        // both. The listener goes on the uncast view, so it is attached whatever the cast type is.
        view = (View) finder.findRequiredView(source, R.id.btnOpenStore, "field 'btnOpenStore' and method 'onOnOpenStore'");
        target.btnOpenStore = (Button) finder.castView(view, R.id.btnOpenStore, "field 'btnOpenStore'");
        // DebouncingOnClickListener collapses rapid repeated taps into a single onOnOpenStore
        // call. The anonymous class captures target, so the view keeps a reference to the fragment
        // for as long as the listener stays attached.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(
                    android.view.View v)
            {
                target.onOnOpenStore();
            }
        });
        target.nextDepartureLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.next_departure_fragment_content, "field 'nextDepartureLayout'"), R.id.next_departure_fragment_content, "field 'nextDepartureLayout'");
        // The pin icon gets only a click handler and no field here, so unbind has nothing to clear
        // for it. The fragment looks the same ID up separately in onCreateView.
        view = (View) finder.findRequiredView(source, R.id.my_transilien_pin_station, "method 'onPinStation'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(
                    android.view.View v)
            {
                target.onPinStation();
            }
        });
    }

    /**
     * Nulls each field that bind assigned, so the fragment drops its references to the old view
     * tree. The click listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target)
    {
        target.scrollView = null;
        target.txtGareDepName = null;
        target.txtGareDestName = null;
        target.checkFav = null;
        target.meteoHeader = null;
        target.meteoDate = null;
        target.meteoTemp = null;
        target.progressMeteo = null;
        target.pictoMeteo = null;
        target.separator = null;
        target.progressBar = null;
        target.contentLayout = null;
        target.encartPublicite = null;
        target.imageBackground = null;
        target.layoutEncart = null;
        target.titleEncart = null;
        target.textEncart = null;
        target.btnOpenStore = null;
        target.nextDepartureLayout = null;
    }
}
