/*
 * Connects a TransilienListenningMeeting to the views of an inflated layout. bind looks up each
 * required view by id, casts it into the matching field of the target, and attaches listeners that
 * forward events to the target's methods. The four spinners route item selection to
 * onSpinnerClicked, the four error labels route clicks to errorClicked, and the validate button
 * routes clicks to onClickValidate without being stored. bind must run after the layout exists and
 * before any field is used; unbind clears only the stored view fields.
 */
package com.teldatec.sncf.fragments.listening;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class TransilienListenningMeeting$$ViewBinder<T extends TransilienListenningMeeting> implements ButterKnife.ViewBinder<T> {
  /**
   * Finder abstracts where views are searched, and source is the root passed by the caller; for
   * this fragment that is the inflated layout view. The single view local is reused for each
   * lookup, so each listener has to be attached right after its own findRequiredView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the binding when the id is absent from the layout; the description
    // string names the field and method that need the view, for the error message.
    view = finder.findRequiredView(source, R.id.spinnerGareConcernee, "field 'spinnerGareConcernee' and method 'onSpinnerClicked'");
    target.spinnerGareConcernee = finder.castView(view, R.id.spinnerGareConcernee, "field 'spinnerGareConcernee'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        // castParam turns the parent AdapterView into a Spinner for onSpinnerClicked. That method
        // tells which spinner fired by comparing it with its own fields, since position and id are
        // not passed on.
        target.onSpinnerClicked(finder.<Spinner>castParam(parent, "onItemSelected", 0, "onSpinnerClicked", 0));
      }

      // Clearing a selection triggers nothing in the target.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_motif_rdv, "field 'spinnerMotifRdv' and method 'onSpinnerClicked'");
    target.spinnerMotifRdv = finder.castView(view, R.id.spinner_motif_rdv, "field 'spinnerMotifRdv'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onSpinnerClicked(finder.<Spinner>castParam(parent, "onItemSelected", 0, "onSpinnerClicked", 0));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_date_rdv, "field 'spinnerDateRdv' and method 'onSpinnerClicked'");
    target.spinnerDateRdv = finder.castView(view, R.id.spinner_date_rdv, "field 'spinnerDateRdv'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onSpinnerClicked(finder.<Spinner>castParam(parent, "onItemSelected", 0, "onSpinnerClicked", 0));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_heure_rdv, "field 'spinnerHeureRdv' and method 'onSpinnerClicked'");
    target.spinnerHeureRdv = finder.castView(view, R.id.spinner_heure_rdv, "field 'spinnerHeureRdv'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onSpinnerClicked(finder.<Spinner>castParam(parent, "onItemSelected", 0, "onSpinnerClicked", 0));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // The refresh layout and text fields are only stored; the refresh listener is set by the
    // target in its onCreateView.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.editName, "field 'editName'");
    target.editName = finder.castView(view, R.id.editName, "field 'editName'");
    view = finder.findRequiredView(source, R.id.editSurname, "field 'editSurname'");
    target.editSurname = finder.castView(view, R.id.editSurname, "field 'editSurname'");
    view = finder.findRequiredView(source, R.id.editMail, "field 'editMail'");
    target.editMail = finder.castView(view, R.id.editMail, "field 'editMail'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.editComment, "field 'editComment'");
    target.editComment = finder.castView(view, R.id.editComment, "field 'editComment'");
    view = finder.findRequiredView(source, R.id.gareConcerneeError, "field 'gareConcerneeError' and method 'errorClicked'");
    target.gareConcerneeError = finder.castView(view, R.id.gareConcerneeError, "field 'gareConcerneeError'");
    // DebouncingOnClickListener drops clicks that follow too quickly after one being handled, so a
    // fast double tap reaches errorClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.errorClicked(finder.<TextView>castParam(clickedView, "doClick", 0, "errorClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.motif_rdv_Error, "field 'motifRdvError' and method 'errorClicked'");
    target.motifRdvError = finder.castView(view, R.id.motif_rdv_Error, "field 'motifRdvError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.errorClicked(finder.<TextView>castParam(clickedView, "doClick", 0, "errorClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.date_rdv_error, "field 'dateRdvError' and method 'errorClicked'");
    target.dateRdvError = finder.castView(view, R.id.date_rdv_error, "field 'dateRdvError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.errorClicked(finder.<TextView>castParam(clickedView, "doClick", 0, "errorClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.heure_rdv_error, "field 'heureRdvError' and method 'errorClicked'");
    target.heureRdvError = finder.castView(view, R.id.heure_rdv_error, "field 'heureRdvError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.errorClicked(finder.<TextView>castParam(clickedView, "doClick", 0, "errorClicked", 0));
      }
    });
    // The validate button has no field in the target; only its click listener is kept, and it
    // calls onClickValidate with no argument.
    view = finder.findRequiredView(source, R.id.btn_validate, "method 'onClickValidate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClickValidate();
      }
    });
  }

  /**
   * Nulls every view field set in bind so the target no longer holds the old view hierarchy;
   * listeners already set on those views are left in place.
   */
  @Override public void unbind(T target) {
    target.spinnerGareConcernee = null;
    target.spinnerMotifRdv = null;
    target.spinnerDateRdv = null;
    target.spinnerHeureRdv = null;
    target.swipeRefreshLayout = null;
    target.editName = null;
    target.editSurname = null;
    target.editMail = null;
    target.editPhone = null;
    target.editComment = null;
    target.gareConcerneeError = null;
    target.motifRdvError = null;
    target.dateRdvError = null;
    target.heureRdvError = null;
  }
}
