/*
 * Attaches an ItineraireResultDetailPerturbationFragment to its views. bind finds each required
 * view by id in the source, casts it to the type of the target field and assigns it, and unbind
 * clears all seven fields again. The close button also gets a click listener that calls the
 * fragment's onOpenApp. bind has to run after the layout is inflated, since every lookup needs the
 * view to exist.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class ItineraireResultDetailPerturbationFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.itineraire.ItineraireResultDetailPerturbationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout;
    // tutoTitle is the view with id actu_title.
    view = finder.findRequiredView(source, R.id.actu_title, "field 'tutoTitle'");
    target.tutoTitle = finder.castView(view, R.id.actu_title, "field 'tutoTitle'");
    view = finder.findRequiredView(source, R.id.itineraire_detail_perturbation_text, "field 'perturbationText'");
    target.perturbationText = finder.castView(view, R.id.itineraire_detail_perturbation_text, "field 'perturbationText'");
    view = finder.findRequiredView(source, R.id.perturbations_title_container, "field 'titleContainer'");
    target.titleContainer = finder.castView(view, R.id.perturbations_title_container, "field 'titleContainer'");
    view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'onOpenApp'");
    target.closeBtn = finder.castView(view, R.id.close_btn, "field 'closeBtn'");
    // DebouncingOnClickListener ignores clicks that come too soon after one it has just handled,
    // so a double tap does not call onOpenApp twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenApp();
      }
    });
    view = finder.findRequiredView(source, R.id.perturbations_header, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.perturbations_header, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.perturbations_web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.perturbations_web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    target.loader = finder.castView(view, R.id.loader, "field 'loader'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the views be released while the fragment object itself lives on.
    target.tutoTitle = null;
    target.perturbationText = null;
    target.titleContainer = null;
    target.closeBtn = null;
    target.headerTitle = null;
    target.webView = null;
    target.loader = null;
  }
}
