/*
 * Renders one RecyclerView calendar cell: the day number, background colours, a today marker, and
 * up to four indicators for alerts and works, each by day and by night. showDay runs on each bind.
 * It resets the per-cell state, picks either the greyed past style or the active style, gathers
 * TraficState objects for the four slots from a TraficInfosLigne, and lets findStates set the
 * state and clear fields that drive each indicator. Tapping a shown indicator opens
 * InfosTraficDetailFragment on the fragment given at construction. The constructor's
 * ButterKnife.bind fills the view fields that every other method uses.
 */
package com.teldatec.sncf.holders;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Period;
import com.teldatec.sncf.beans.TraficDisplay;
import com.teldatec.sncf.beans.TraficInfosLigne;
import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.calendar_date_txt)
    TextView calendarDateTxt;
    @Bind(R.id.item_travaux_calendar_root)
    RelativeLayout calendarContent;
    @Bind(R.id.calendar_day_content)
    LinearLayout calendarDayContent;
    @Bind(R.id.calendar_night_content)
    LinearLayout calendarNightContent;
    @Bind(R.id.calendar_travaux_day_layout)
    LinearLayout travauxDayLayout;
    @Bind(R.id.calendar_travaux_day_img)
    ImageView travauxDayImg;
    @Bind(R.id.calendar_alerte_day_layout)
    LinearLayout alerteDayLayout;
    @Bind(R.id.calendar_alerte_day_img)
    ImageView alerteDayImg;
    @Bind(R.id.calendar_travaux_night_layout)
    LinearLayout travauxNightLayout;
    @Bind(R.id.calendar_travaux_night_img)
    ImageView travauxNightImg;
    @Bind(R.id.calendar_alerte_night_layout)
    LinearLayout alerteNightLayout;
    @Bind(R.id.calendar_alerte_night_img)
    ImageView alerteNightImg;
    @Bind(R.id.actual_day)
    LinearLayout actualDay;

    /**
     * Holds the first TraficState found for each of the four slots of the shown day; null means
     * the slot's indicator stays hidden. findStates writes each field only while it is still null,
     * and the click listeners read them when tapped.
     */
    TraficState alerteDayState = null;
    TraficState travauxDayState = null;
    TraficState alerteNightState = null;
    TraficState travauxNightState = null;

    /**
     * Becomes false once any state's period overlaps the same slot on the previous day. showDay
     * then hides that slot's icon unless the day is today, a Monday or the 1st of the month, while
     * the slot's layout itself stays visible.
     */
    boolean alerteDayClear = true;
    boolean travauxDayClear = true;
    boolean alerteNightClear = true;
    boolean travauxNightClear = true;

    Fragment fragment;
    Context context;
    /**
     * Compared with Calendar.MONTH, so it uses the same zero-based numbering, where January is 0.
     */
    int displayMonth;

    public CalendarHolder(View itemView, Fragment fragment, int displayMonth) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.fragment = fragment;
        // The context is the fragment's activity at construction time and is used for every colour
        // and drawable lookup.
        this.context = fragment.getActivity();
        this.displayMonth = displayMonth;
    }

    public void showDay(Calendar day, TraficInfosLigne trafic) {
        // A recycled holder keeps the values from its previous day. findStates only fills states
        // that are null and only clears flags, so all eight fields must be reset before each bind.
        alerteDayState = null;
        travauxDayState = null;
        alerteNightState = null;
        travauxNightState = null;
        alerteDayClear = true;
        travauxDayClear = true;
        alerteNightClear = true;
        travauxNightClear = true;
        // Only the day of month is shown, for example 7 for the 7th, with no leading zero.
        String dateNum = Integer.toString(day.get(Calendar.DAY_OF_MONTH));
        calendarDateTxt.setText(dateNum);
        // Past or out-of-month days take the greyed style, with every indicator hidden and the
        // today marker gone, and no trafic data is read for them.
        if (isPastDate(day)) {
            setOutsideMonthBackground();
        } else {
            setInMonthBackground();
            boolean isToday = isToday(day);
            if (isToday) {
                highlightToday();
            } else {
                unhighlightToday();
            }
            // One list per slot. The lists are final because the click listeners below capture
            // them and hand the whole list to the detail fragment, not only the first matching
            // state.
            final ArrayList<TraficState> alerteDayList = new ArrayList<>();
            final ArrayList<TraficState> alerteNightList = new ArrayList<>();

            final ArrayList<TraficState> travauxDayList = new ArrayList<>();
            final ArrayList<TraficState> travauxNightList = new ArrayList<>();


            // With no trafic data every state stays null, so all four indicators end up hidden.
            if (trafic != null) {
                for (Map.Entry<String, List<TraficDisplay>> displays : trafic.getTraficDay().entrySet()) {
                    for (int i = 0; i < displays.getValue().size(); i++) {
                        // Every TraficDisplay of every map entry adds the state looked up by its
                        // id, so a list can hold the same state more than once when several
                        // displays share an id.
                        alerteDayList.add(trafic.getTraficStateById().get(displays.getValue().get(i).getTraficStateId()));
                    }
                }
                for (Map.Entry<String, List<TraficDisplay>> displays : trafic.getTraficNight().entrySet()) {
                    for (int i = 0; i < displays.getValue().size(); i++) {
                        alerteNightList.add(trafic.getTraficStateById().get(displays.getValue().get(i).getTraficStateId()));
                    }
                }

                for (Map.Entry<String, List<TraficDisplay>> displays : trafic.getTravauxDay().entrySet()) {
                    for (int i = 0; i < displays.getValue().size(); i++) {
                        travauxDayList.add(trafic.getTraficStateById().get(displays.getValue().get(i).getTraficStateId()));
                    }
                }
                for (Map.Entry<String, List<TraficDisplay>> displays : trafic.getTravauxNight().entrySet()) {
                    for (int i = 0; i < displays.getValue().size(); i++) {
                        travauxNightList.add(trafic.getTraficStateById().get(displays.getValue().get(i).getTraficStateId()));
                    }
                }



                // Each list is checked against both the day and the night slot. A state from the
                // day list can therefore fill alerteNightState, and one from the night list can
                // fill alerteDayState. Whichever call reaches a slot first sets it, so the call
                // order matters.
                findStates(alerteDayList, "alerte", day);
                findStates(alerteNightList, "alerte", day);
                findStates(travauxDayList, "travaux", day);
                findStates(travauxNightList, "travaux", day);
            }

            if (alerteDayState == null) {
                alerteDayLayout.setVisibility(View.INVISIBLE);
                alerteDayLayout.setClickable(false);
                alerteDayImg.setVisibility(View.INVISIBLE);
            } else {
                alerteDayLayout.setVisibility(View.VISIBLE);
                alerteDayLayout.setClickable(true);
                // The listener reads alerteDayState when tapped rather than now, so it reflects
                // the state of the latest bind. The list it passes is the one built in this call.
                alerteDayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The third argument tags the detail screen as trafic for alerts and as
                        // travaux for works.
                        AppHelper.pushFragmentWithDefaultAnim(InfosTraficDetailFragment.newInstance(alerteDayList, alerteDayState.getLigne(), "trafic"), fragment);
                    }
                });
                // the icon is shown on today, on Mondays, on the 1st of the month, or when the alert did not already run the day before
                if (!(isToday || alerteDayClear || day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || day.get(Calendar.DAY_OF_MONTH) == 1)) {
                    alerteDayImg.setVisibility(View.INVISIBLE);
                } else {
                    alerteDayImg.setVisibility(View.VISIBLE);
                }
            }

            if (travauxDayState == null) {
                travauxDayLayout.setVisibility(View.INVISIBLE);
                travauxDayLayout.setClickable(false);
                travauxDayImg.setVisibility(View.INVISIBLE);
            } else {
                travauxDayLayout.setVisibility(View.VISIBLE);
                travauxDayLayout.setClickable(true);
                travauxDayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.pushFragmentWithDefaultAnim(InfosTraficDetailFragment.newInstance(travauxDayList, travauxDayState.getLigne(), "travaux"), fragment);
                    }
                });
                // By De Morgan this equals the alert condition above: the icon is hidden only when
                // the day is not today, the slot was busy the previous day, and the day is neither
                // a Monday nor the 1st. For example, a busy Tuesday the 10th after a busy Monday
                // hides it, while the same case on Monday the 9th shows it.
                if (!(isToday || travauxDayClear)  && !(day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || day.get(Calendar.DAY_OF_MONTH) == 1)) {
                    travauxDayImg.setVisibility(View.INVISIBLE);
                } else {
                    travauxDayImg.setVisibility(View.VISIBLE);
                }
            }

            if (alerteNightState == null) {
                alerteNightLayout.setVisibility(View.INVISIBLE);
                alerteNightLayout.setClickable(false);
                alerteNightImg.setVisibility(View.INVISIBLE);
            } else {
                alerteNightLayout.setVisibility(View.VISIBLE);
                alerteNightLayout.setClickable(true);
                alerteNightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.pushFragmentWithDefaultAnim(InfosTraficDetailFragment.newInstance(alerteNightList, alerteNightState.getLigne(), "trafic"), fragment);
                    }
                });
                if (!(isToday || alerteNightClear) && !(day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || day.get(Calendar.DAY_OF_MONTH) == 1)) {
                    alerteNightImg.setVisibility(View.INVISIBLE);
                } else {
                    alerteNightImg.setVisibility(View.VISIBLE);
                }
            }

            if (travauxNightState == null) {
                travauxNightLayout.setVisibility(View.INVISIBLE);
                travauxNightLayout.setClickable(false);
                travauxNightImg.setVisibility(View.INVISIBLE);
            } else {
                travauxNightLayout.setVisibility(View.VISIBLE);
                travauxNightLayout.setClickable(true);
                travauxNightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.pushFragmentWithDefaultAnim(InfosTraficDetailFragment.newInstance(travauxNightList, travauxNightState.getLigne(), "travaux"), fragment);
                    }
                });
                if (!(isToday || travauxNightClear) && !(day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || day.get(Calendar.DAY_OF_MONTH) == 1)) {
                    travauxNightImg.setVisibility(View.INVISIBLE);
                } else {
                    travauxNightImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // true for a day of the current year that is outside the displayed month or before today
    private boolean isPastDate(Calendar day) {
        // Both conditions read the current clock, so the result changes as days pass, and a day in
        // a different year than now gives false whatever its month. For example, with displayMonth
        // 2 and today being day 70 of the year, a same-year day in month 2 at day 65 gives true. A
        // same-year day in month 3 also gives true, even when it lies ahead.
        if ((day.get(Calendar.MONTH) != displayMonth || Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > day
                .get(Calendar.DAY_OF_YEAR)) && (Calendar.getInstance().get(Calendar.YEAR) == day.get(Calendar.YEAR))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks every validity period of every state in the list and tests it against four windows
     * built around day: the day slot from 04:00 to 22:00, the night slot from 22:00 to 04:00 the
     * next day, and the same two slots one day earlier. The string only chooses which fields are
     * written. Assigning a state needs exactly alerte or travaux, while clearing treats travaux as
     * works and anything else as alerts.
     */
    public void findStates(ArrayList<TraficState> states, String string, Calendar day) {

        // periods definitions
        for (TraficState ts : states) {

            // Only the hour is set, so each window keeps the minutes, seconds and milliseconds of
            // day. For day at 10:30, the day slot runs from 04:30 to 22:30 and the night slot from
            // 22:30 to 04:30 the next day.
            Calendar dayPeriodBegin1 = (Calendar) day.clone();
            dayPeriodBegin1.set(Calendar.HOUR_OF_DAY, 4);
            Calendar dayPeriodEnd1 = (Calendar) day.clone();
            dayPeriodEnd1.set(Calendar.HOUR_OF_DAY, 22);

            Calendar nightPeriodBegin = (Calendar) day.clone();
            nightPeriodBegin.set(Calendar.HOUR_OF_DAY, 22);

            Calendar nightPeriodEnd = (Calendar) day.clone();
            nightPeriodEnd.set(Calendar.HOUR_OF_DAY, 4);
            // Adding one day to the day of month rolls into the next month or year as Calendar
            // normally does, for example from 31 December to 1 January at 04:00.
            nightPeriodEnd.add(Calendar.DAY_OF_MONTH, 1);

            Calendar dayPeriodBegin2 = (Calendar) day.clone();
            dayPeriodBegin2.set(Calendar.HOUR_OF_DAY, 4);
            dayPeriodBegin2.add(Calendar.DAY_OF_MONTH, -1);
            Calendar dayPeriodEnd2 = (Calendar) day.clone();
            dayPeriodEnd2.set(Calendar.HOUR_OF_DAY, 22);
            dayPeriodEnd2.add(Calendar.DAY_OF_MONTH, -1);

            Calendar nightPeriodBegin2 = (Calendar) day.clone();
            nightPeriodBegin2.set(Calendar.HOUR_OF_DAY, 22);
            nightPeriodBegin2.add(Calendar.DAY_OF_MONTH, -1);

            // The previous night ends at 04:00 on day itself, so it runs from 22:00 the day before
            // to 04:00 on day.
            Calendar nightPeriodEnd2 = (Calendar) day.clone();
            nightPeriodEnd2.set(Calendar.HOUR_OF_DAY, 4);

            // The three tests use strict before and after, so a period whose begin and end fall
            // exactly on the slot bounds matches none of them.
            for (Period p : ts.getValidityPeriods()) {
                // a period matches a slot if it spans the slot, begins inside it or ends inside it
                if (p.getBegin().before(dayPeriodBegin1.getTime()) && p.getEnd().after(dayPeriodEnd1.getTime()) ||
                        p.getBegin().after(dayPeriodBegin1.getTime()) && p.getBegin().before(dayPeriodEnd1.getTime()) ||
                        p.getEnd().after(dayPeriodBegin1.getTime()) && p.getEnd().before(dayPeriodEnd1.getTime())) {
                    // Only the first matching state in list order is kept; later matches for the
                    // same slot are ignored.
                    if (string.equals("travaux") && travauxDayState == null) {
                        travauxDayState = ts;
                    } else if (string.equals("alerte") && alerteDayState == null) {
                        alerteDayState = ts;
                    }
                }
                if (p.getBegin().before(nightPeriodBegin.getTime()) && p.getEnd().after(nightPeriodEnd.getTime()) ||
                        p.getBegin().after(nightPeriodBegin.getTime()) && p.getBegin().before(nightPeriodEnd.getTime()) ||
                        p.getEnd().after(nightPeriodBegin.getTime()) && p.getEnd().before(nightPeriodEnd.getTime())) {
                    if (string.equals("travaux") && travauxNightState == null) {
                        travauxNightState = ts;
                    } else if (string.equals("alerte") && alerteNightState == null) {
                        alerteNightState = ts;
                    }
                }

                if (p.getBegin().before(dayPeriodBegin2.getTime()) && p.getEnd().after(dayPeriodEnd2.getTime()) ||
                        p.getBegin().after(dayPeriodBegin2.getTime()) && p.getBegin().before(dayPeriodEnd2.getTime()) ||
                        p.getEnd().after(dayPeriodBegin2.getTime()) && p.getEnd().before(dayPeriodEnd2.getTime())) {

                    // Overlap with the previous day's slot marks that slot as not clear, which
                    // showDay uses to hide repeat icons. Unlike the assignment above, any string
                    // other than travaux counts as alerte here.
                    if (string.equals("travaux")) {
                        travauxDayClear = false;
                    } else {
                        alerteDayClear = false;
                    }
                }
                if (p.getBegin().before(nightPeriodBegin2.getTime()) && p.getEnd().after(nightPeriodEnd2.getTime()) ||
                        p.getBegin().after(nightPeriodBegin2.getTime()) && p.getBegin().before(nightPeriodEnd2.getTime()) ||
                        p.getEnd().after(nightPeriodBegin2.getTime()) && p.getEnd().before(nightPeriodEnd2.getTime())) {
                    if (string.equals("travaux")) {
                        travauxNightClear = false;
                    } else {
                        alerteNightClear = false;
                    }
                }

            }
        }

    }

    /**
     * Used for days outside the active range: the cell frame is white and the inner areas take the
     * background colour, the reverse of setInMonthBackground.
     */
    public void setOutsideMonthBackground() {
        // setBackground exists from API 16; older devices go through setBackgroundDrawable with
        // the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            calendarContent.setBackground(ContextCompat.getDrawable(context, R.color.blanc));
            calendarDayContent.setBackground(ContextCompat.getDrawable(context, R.color.background));
            calendarNightContent.setBackground(ContextCompat.getDrawable(context, R.color.background));
            calendarDateTxt.setBackground(ContextCompat.getDrawable(context, R.color.background));
        } else {
            calendarContent.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.blanc));
            calendarDayContent.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.background));
            calendarNightContent.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.background));
            calendarDateTxt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.background));
        }
        // Hiding the today marker and all indicators matters here because a recycled holder may
        // still show them from an earlier day.
        actualDay.setVisibility(View.GONE);
        hideAllTrafic();
    }

    public void setInMonthBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            calendarContent.setBackground(ContextCompat.getDrawable(context, R.color.background));
            calendarDayContent.setBackground(ContextCompat.getDrawable(context, R.color.blanc));
            calendarNightContent.setBackground(ContextCompat.getDrawable(context, R.color.blanc));
            calendarDateTxt.setBackground(ContextCompat.getDrawable(context, R.color.blanc));
        } else {
            calendarContent.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.background));
            calendarDayContent.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.blanc));
            calendarNightContent.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.blanc));
            calendarDateTxt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.blanc));
        }
        // Indicators are hidden first; showDay then shows again only the slots whose state it
        // found.
        hideAllTrafic();
    }


    /**
     * Compares day of year and year against the current clock, so the hour of day does not matter,
     * and the same calendar date in another year is not today.
     */
    private boolean isToday(Calendar day) {
        boolean isSameDay = (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == day
                .get(Calendar.DAY_OF_YEAR));
        boolean isSameYear = (Calendar.getInstance().get(Calendar.YEAR) == day.get(Calendar.YEAR));
        return isSameDay && isSameYear;
    }

    /**
     * Shows the today marker and colours the date peacock_blue. unhighlightToday undoes both with
     * grey_text, and showDay runs exactly one of the two for each day that is not past.
     */
    private void highlightToday() {
        int colorPrimary = ContextCompat.getColor(context, R.color.peacock_blue);
        actualDay.setVisibility(View.VISIBLE);
        calendarDateTxt.setTextColor(colorPrimary);
    }

    private void unhighlightToday() {
        int colorPrimary = ContextCompat.getColor(context, R.color.grey_text);
        actualDay.setVisibility(View.GONE);
        calendarDateTxt.setTextColor(colorPrimary);
    }

    /**
     * Makes each of the four indicators and its image invisible, and each indicator layout
     * non-clickable. INVISIBLE, unlike GONE, keeps the space they occupy in the layout.
     */
    public void hideAllTrafic() {
        alerteDayLayout.setVisibility(View.INVISIBLE);
        alerteDayLayout.setClickable(false);

        alerteDayImg.setVisibility(View.INVISIBLE);

        alerteNightLayout.setVisibility(View.INVISIBLE);
        alerteNightLayout.setClickable(false);

        alerteNightImg.setVisibility(View.INVISIBLE);

        travauxDayLayout.setVisibility(View.INVISIBLE);
        travauxDayLayout.setClickable(false);
        travauxDayImg.setVisibility(View.INVISIBLE);


        travauxNightLayout.setVisibility(View.INVISIBLE);
        travauxNightLayout.setClickable(false);
        travauxNightImg.setVisibility(View.INVISIBLE);

    }

}
