/*
 * Connects TransilienListeningWriteUsFragment to its inflated layout. bind looks up each required
 * view in the source, casts it to the target field's type and stores it. It then installs
 * listeners that pass spinner selections, clicks on the error labels, civility radio changes and
 * the validate button on to the fragment's handler methods. The fragment calls bind from
 * onCreateView and unbind from onDestroyView. unbind only clears the stored fields; the listeners
 * stay attached to the views.
 */
package com.teldatec.sncf.fragments.listening;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * The type parameter lets one binder fill the fragment or any subclass, because it writes the
 * fragment's package-access fields directly from the same package.
 */
public class TransilienListeningWriteUsFragment$$ViewBinder<T extends com.teldatec.sncf.fragments.listening.TransilienListeningWriteUsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the member from the description string when an id
   * is absent from the source, so every view bound here must exist there.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editName, "field 'editName'");
    // castView converts the found view to the field's declared type (EditText, Spinner,
    // AutoCompleteTextView, TextView, RadioGroup), and a wrong type is reported against the named
    // field.
    target.editName = finder.castView(view, R.id.editName, "field 'editName'");
    view = finder.findRequiredView(source, R.id.editSurname, "field 'editSurname'");
    target.editSurname = finder.castView(view, R.id.editSurname, "field 'editSurname'");
    view = finder.findRequiredView(source, R.id.editMail, "field 'editMail'");
    target.editMail = finder.castView(view, R.id.editMail, "field 'editMail'");
    view = finder.findRequiredView(source, R.id.editGare, "field 'editGare'");
    target.editGare = finder.castView(view, R.id.editGare, "field 'editGare'");
    view = finder.findRequiredView(source, R.id.editComment, "field 'editComment'");
    target.editComment = finder.castView(view, R.id.editComment, "field 'editComment'");
    view = finder.findRequiredView(source, R.id.spinnerTypeDemande, "field 'spinnerTypeDemande' and method 'onSpinnerClicked'");
    target.spinnerTypeDemande = finder.castView(view, R.id.spinnerTypeDemande, "field 'spinnerTypeDemande'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // Android also reports the initial selection when a spinner is first laid out, so
      // onSpinnerClicked runs once before the user touches anything; that call only clears an
      // error label.
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // castParam turns the AdapterView argument into the Spinner the handler expects. The view,
        // position and id arguments are not passed on.
        target.onSpinnerClicked(
          finder.<Spinner>castParam(p0, "onItemSelected", 0, "onSpinnerClicked", 0)
        );
      }

      // Clearing the selection does nothing, so the error labels keep whatever state they had.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
    // The same forwarding is repeated for each of the four spinners, so the handler can only tell
    // them apart by the Spinner instance it receives.
    view = finder.findRequiredView(source, R.id.spinnerMotifDemande, "field 'spinnerMotifDemande' and method 'onSpinnerClicked'");
    target.spinnerMotifDemande = finder.castView(view, R.id.spinnerMotifDemande, "field 'spinnerMotifDemande'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onSpinnerClicked(
          finder.<Spinner>castParam(p0, "onItemSelected", 0, "onSpinnerClicked", 0)
        );
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.spinnerLigne, "field 'spinnerLigne' and method 'onSpinnerClicked'");
    target.spinnerLigne = finder.castView(view, R.id.spinnerLigne, "field 'spinnerLigne'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onSpinnerClicked(
          finder.<Spinner>castParam(p0, "onItemSelected", 0, "onSpinnerClicked", 0)
        );
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.spinnerUsage, "field 'spinnerUsage' and method 'onSpinnerClicked'");
    target.spinnerUsage = finder.castView(view, R.id.spinnerUsage, "field 'spinnerUsage'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onSpinnerClicked(
          finder.<Spinner>castParam(p0, "onItemSelected", 0, "onSpinnerClicked", 0)
        );
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.typeDemandeError, "field 'typeDemandeError' and method 'errorClicked'");
    target.typeDemandeError = finder.castView(view, R.id.typeDemandeError, "field 'typeDemandeError'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap on an error label calls errorClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView because errorClicked receives the label itself and
        // gives it focus.
        target.errorClicked(
          finder.<TextView>castParam(p0, "doClick", 0, "errorClicked", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.motifDemandeError, "field 'motifDemandeError' and method 'errorClicked'");
    target.motifDemandeError = finder.castView(view, R.id.motifDemandeError, "field 'motifDemandeError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClicked(
          finder.<TextView>castParam(p0, "doClick", 0, "errorClicked", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.ligneError, "field 'ligneError' and method 'errorClicked'");
    target.ligneError = finder.castView(view, R.id.ligneError, "field 'ligneError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClicked(
          finder.<TextView>castParam(p0, "doClick", 0, "errorClicked", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.errorCivilite, "field 'errorCivilite' and method 'errorClicked'");
    target.errorCivilite = finder.castView(view, R.id.errorCivilite, "field 'errorCivilite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClicked(
          finder.<TextView>castParam(p0, "doClick", 0, "errorClicked", 0)
        );
      }
    });
    // civilite is stored but gets no listener. Its two radio buttons below get listeners but are
    // not stored.
    view = finder.findRequiredView(source, R.id.civilite, "field 'civilite'");
    target.civilite = finder.castView(view, R.id.civilite, "field 'civilite'");
    view = finder.findRequiredView(source, R.id.civiliteMr, "method 'onCiviliteChange'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
      // When the selection moves inside the RadioGroup, this fires for both the button that is
      // unchecked and the one that is checked, so onCiviliteChange can run twice per tap; the
      // boolean state is ignored.
      @Override
      public void onCheckedChanged(
        android.widget.CompoundButton p0,
        boolean p1
      ) {
        target.onCiviliteChange();
      }
    });
    view = finder.findRequiredView(source, R.id.civiliteMiss, "method 'onCiviliteChange'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
        android.widget.CompoundButton p0,
        boolean p1
      ) {
        target.onCiviliteChange();
      }
    });
    // btnValidate is looked up only to attach the click listener. Debouncing drops taps that
    // arrive before the main thread has processed the first one.
    view = finder.findRequiredView(source, R.id.btnValidate, "method 'onValidate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidate();
      }
    });
  }

  /**
   * Clears every field that bind set, so the fragment holds no references into the destroyed view
   * hierarchy. The radio buttons and the validate button were never stored, so there is nothing to
   * clear for them.
   */
  @Override
  public void unbind(T target) {
    target.editName = null;
    target.editSurname = null;
    target.editMail = null;
    target.editGare = null;
    target.editComment = null;
    target.spinnerTypeDemande = null;
    target.spinnerMotifDemande = null;
    target.spinnerLigne = null;
    target.spinnerUsage = null;
    target.typeDemandeError = null;
    target.motifDemandeError = null;
    target.ligneError = null;
    target.errorCivilite = null;
    target.civilite = null;
  }
}
