/*
 * Lets the user choose whether a time is a departure or an arrival, then pick a date and a time,
 * and opens the itinerary results with that choice. newInstance packs the two places and the modes
 * string into arguments, and onCreateView reads them back. The date and time dialogs both edit the
 * shared selectedDate Calendar and clamp it to a window that initDates rebuilds from the current
 * clock: from now to 23:59 on the same day monthsAhead months later. onClickValider turns
 * selectedDate into a compact digit string and hands it, with the direction code, to
 * ItineraireResultFragment.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.itineraire.Lieu;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ItineraireDatePickerFragment extends AbstractItineraireFragment {

    @Bind(R.id.itineraire_date_picker_radio_group)
    RadioGroup radioGroup;

    @Bind(R.id.itineraire_date_picker_depart_btn)
    RadioButton btnDepart;

    @Bind(R.id.itineraire_date_picker_arrivee_btn)
    RadioButton btnArrivee;

    @Bind(R.id.itineraire_date_picker_date_btn)
    ImageButton btnDate;

    @Bind(R.id.itineraire_date_picker_date_text)
    TextView textDate;

    @Bind(R.id.itineraire_date_picker_heure_btn)
    ImageButton btnHeure;

    @Bind(R.id.itineraire_date_picker_heure_text)
    TextView textHeure;

    @Bind(R.id.itineraire_date_picker_valider_btn)
    Button btnValider;

    /**
     * Both formats are created in initDates with the French locale and are null until onCreateView
     * has called it.
     */
    SimpleDateFormat dateFormat;

    SimpleDateFormat timeFormat;

    /**
     * Read from the arguments in onCreateView; they stay null when no arguments were set and are
     * passed on to the result screen as they are.
     */
    private Lieu depart;
    private Lieu arrivee;

    /**
     * Rebuilt on every initDates call, so the allowed window follows the clock instead of keeping
     * the moment the screen opened.
     */
    private Calendar minDate;
    private Calendar maxDate;

    /**
     * The one value both dialogs edit and onClickValider reads; it is created in onCreateView, so
     * none of the click handlers can run before the view exists.
     */
    private Calendar selectedDate;

    /**
     * Width of the window in months: with 1, a date picked on the 31st of a month yields a maximum
     * on the last day of the next month, because Calendar.add clamps the day to the length of the
     * target month.
     */
    private int monthsAhead = 1;

    /**
     * 1 while the departure button is checked and 2 for arrival; the disambiguation screen passes
     * 3 to the results directly when it skips this picker.
     */
    private int direction = 1;

    private String modes;

    /**
     * Set only in onClickValider, just before it is passed to the result screen.
     */
    private String dateTime;

    /**
     * Lieu must be Serializable for putSerializable, and the keys here must match those read back
     * in onCreateView.
     */
    public static ItineraireDatePickerFragment newInstance(Lieu depart, Lieu arrivee, String modes) {
        ItineraireDatePickerFragment fragment = new ItineraireDatePickerFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("depart", depart);
        arguments.putSerializable("arrivee", arrivee);
        arguments.putString("modes", modes);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_itineraire_date_picker, container, false);
        ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            depart = (Lieu) getArguments().getSerializable("depart");
            arrivee = (Lieu) getArguments().getSerializable("arrivee");
            modes = getArguments().getString("modes");
        }

        // Any other checked id leaves direction unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.itineraire_date_picker_depart_btn:
                        direction = 1;
                        break;
                    case R.id.itineraire_date_picker_arrivee_btn:
                        direction = 2;
                        break;
                }
            }
        });

        // Must run before the two setText calls below, since it creates dateFormat and timeFormat.
        initDates();

        // Zeroing seconds and milliseconds as minDate does keeps the before and after checks
        // against it to whole minutes.
        selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        textDate.setText(dateFormat.format(selectedDate.getTime()));
        textHeure.setText(timeFormat.format(selectedDate.getTime()));

        return rootView;
    }

    private void initDates() {
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.FRANCE);

        minDate = Calendar.getInstance();
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);

        maxDate = Calendar.getInstance();
        // The maximum is the last minute of the day monthsAhead months from now; seconds and
        // milliseconds are zeroed to match minDate.
        maxDate.add(Calendar.MONTH, monthsAhead);
        maxDate.set(Calendar.HOUR_OF_DAY, 23);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND, 0);
        maxDate.set(Calendar.MILLISECOND, 0);
    }

    @OnClick(R.id.itineraire_date_picker_date_btn)
    public void onClickDateBtn() {
        // The dialog opens on the currently selected year, month and day; Calendar months are
        // 0-based, the same as the dialog's monthOfYear.
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Refreshes the window to the moment of the choice, since the dialog may have
                // stayed open for a while.
                initDates();
                // Only the date fields are copied, so the chosen time stays; since that time is at
                // most 23:59, the result is never later than maxDate.
                if (selectedDate.after(maxDate)) {           //Check selected date is before maxDate
                    selectedDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR));
                    selectedDate.set(Calendar.MONTH, maxDate.get(Calendar.MONTH));
                    selectedDate.set(Calendar.DAY_OF_MONTH, maxDate.get(Calendar.DAY_OF_MONTH));
                }
                // Both date and time are raised to the minimum: choosing today with a selected
                // time of 08:00 when the clock reads 10:15 gives today at 10:15, which is why the
                // time text is refreshed below too.
                if (selectedDate.before(minDate)) {          //Check selected date is after minDate
                    selectedDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
                    selectedDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH));
                    selectedDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH));
                    selectedDate.set(Calendar.HOUR_OF_DAY, minDate.get(Calendar.HOUR_OF_DAY));
                    selectedDate.set(Calendar.MINUTE, minDate.get(Calendar.MINUTE));
                }
                textDate.setText(dateFormat.format(selectedDate.getTime()));
                textHeure.setText(timeFormat.format(selectedDate.getTime()));
            }
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        // DatePickerDialog.getDatePicker and the min/max limits exist only from Honeycomb on; on
        // older devices only the clamping in onDateSet keeps the date in range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initDates();
            datePicker.getDatePicker().setMaxDate(maxDate.getTime().getTime());
            datePicker.getDatePicker().setMinDate(minDate.getTime().getTime());
        }
        datePicker.show();
    }

    @OnClick(R.id.itineraire_date_picker_heure_btn)
    public void OnClickHeureBtn() {
        // The final true shows the time dialog in 24-hour mode, which matches the HH:mm format.
        TimePickerDialog timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedDate.set(Calendar.MINUTE, minute);
                initDates();
                // Only the lower bound is checked: a time earlier than now on today's date is
                // raised to now, while on any later date every time is accepted.
                if (selectedDate.before(minDate)) {      //Check selected time is after minimum Time
                    selectedDate.set(Calendar.HOUR_OF_DAY, minDate.get(Calendar.HOUR_OF_DAY));
                    selectedDate.set(Calendar.MINUTE, minDate.get(Calendar.MINUTE));
                }
                // Only the time text is refreshed, because this handler never changes the date.
                textHeure.setText(timeFormat.format(selectedDate.getTime()));
            }
        }, selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), true);

        timePicker.show();
    }

    @OnClick(R.id.itineraire_date_picker_valider_btn)
    public void onClickValider() {
        // The pattern pads integers to at least two digits, so month 3 prints as 03 and 11 as 11;
        // the values are whole numbers, so with the separator turned off no fraction or decimal
        // point appears.
        final DecimalFormat dateTimeFormat = new DecimalFormat("#00.###");
        dateTimeFormat.setDecimalSeparatorAlwaysShown(false);
        // The year is written unpadded, and the month gets +1 because Calendar months start at 0:
        // day 5 of March at 9:07 gives the year followed by 03050907.
        dateTime = selectedDate.get(Calendar.YEAR)
                + dateTimeFormat.format(selectedDate.get(Calendar.MONTH) + 1)
                + dateTimeFormat.format(selectedDate.get(Calendar.DAY_OF_MONTH))
                + dateTimeFormat.format(selectedDate.get(Calendar.HOUR_OF_DAY))
                + dateTimeFormat.format(selectedDate.get(Calendar.MINUTE));

        // Passes this fragment as the one the result screen is pushed from, using the app's
        // default transition.
        AppHelper.pushFragmentWithDefaultAnim(ItineraireResultFragment.newInstance(depart, arrivee, direction, dateTime,
                modes), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean showBackButton() {
        return false;
    }
}
