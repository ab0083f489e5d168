/*
 * Wires the views of TransilienListeningOpinionFragment for ButterKnife.bind. Each required view
 * is looked up by id, cast and stored in the matching fragment field, and three views get
 * debounced click listeners that call onValidateForm, onBannerRateClick and onLikeBtnClick. unbind
 * clears the five fields and leaves the listeners on the views.
 */
package com.teldatec.sncf.fragments.listening;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class TransilienListeningOpinionFragment$$ViewBinder<T extends TransilienListeningOpinionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the given description when the id is missing
    // from the layout, so every id here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.spinnerTypeDemande, "field 'spinnerTypeDemande'");
    target.spinnerTypeDemande = finder.castView(view, R.id.spinnerTypeDemande, "field 'spinnerTypeDemande'");
    view = finder.findRequiredView(source, R.id.editTextMail, "field 'editTextMail'");
    target.editTextMail = finder.castView(view, R.id.editTextMail, "field 'editTextMail'");
    view = finder.findRequiredView(source, R.id.editTextComment, "field 'editTextComment'");
    target.editTextComment = finder.castView(view, R.id.editTextComment, "field 'editTextComment'");
    view = finder.findRequiredView(source, R.id.spinnerTypeDemandeError, "field 'spinnerTypeDemandeError'");
    target.spinnerTypeDemandeError = finder.castView(view, R.id.spinnerTypeDemandeError, "field 'spinnerTypeDemandeError'");
    view = finder.findRequiredView(source, R.id.btnValidate, "field 'btnValidate' and method 'onValidateForm'");
    target.btnValidate = finder.castView(view, R.id.btnValidate, "field 'btnValidate'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been
    // dispatched, so a quick double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onValidateForm();
      }
    });
    // bannerRate and btnLike only get listeners, not fields, which is why unbind does not touch
    // them.
    view = finder.findRequiredView(source, R.id.bannerRate, "method 'onBannerRateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBannerRateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLike, "method 'onLikeBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onLikeBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.spinnerTypeDemande = null;
    target.editTextMail = null;
    target.editTextComment = null;
    target.spinnerTypeDemandeError = null;
    target.btnValidate = null;
  }
}
