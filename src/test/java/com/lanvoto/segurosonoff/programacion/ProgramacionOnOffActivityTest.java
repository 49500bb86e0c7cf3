/*
 * Opens the programming screen for SEG-0003 from the insurance dialog, taps Saturday, then selects
 * and deselects tomorrow through the calendar's listener. After each step it polls the server's
 * stored policy until the change shows there. The helpers read that policy's ON_OFF map, whose
 * SEMANA map holds weekday flags and whose FECHAS map holds, per year, a list of months whose DIAS
 * entries carry a DIA value.
 */
package com.lanvoto.segurosonoff.programacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.actions.SeguroDialog;
import com.lanvoto.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** On/off insurance: programming it by days of the week and by dates. */
public class ProgramacionOnOffActivityTest extends InsuranceBankTest {

    @Test
    public void theChosenDaysAndDatesAreProgrammedAtTheBank() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new SeguroDialog(home, "SEG-0003").show();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.seccionProgramar).performClick();
        ProgramacionOnOffActivity programme = Robolectric.buildActivity(ProgramacionOnOffActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The calendar listener below relies on the screen's date programming, so the test waits
        // until it has loaded.
        until(() -> programme.getProgramacionFechas() != null);

        // Saturday was off: tapping it turns it on at the bank
        programme.findViewById(R.id.sabado).performClick();
        // The stored SEMANA map may be absent at first, so the null check lets the poll keep
        // returning false until SABADO reads "S".
        until(() -> "S".equals(onOff().get("SEMANA") == null ? null : ((Map<?, ?>) onOff().get("SEMANA")).get("SABADO")));

        // the calendar reports a tap on tomorrow: that date is programmed, and a second tap removes it
        GregorianCalendar tomorrow = new GregorianCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        MaterialCalendarView calendar = programme.findViewById(R.id.calendarioFechas);
        // The listener is called directly with selected true, as the calendar would report a tap
        // on that date.
        programme.getChangeListener().onDateSelected(calendar, CalendarDay.from(tomorrow), true);
        String year = String.valueOf(tomorrow.get(Calendar.YEAR));
        // The test waits until the screen holds tomorrow's year and an id for the date. The check
        // below then compares the day of month as String.valueOf gives it, so the 7th is looked
        // for as "7".
        until(() -> programme.getProgramacionFechas().getCalendars().containsKey(year) && programme.buscarApiID(tomorrow.getTime()) != null);
        assertTrue(programmedDays().contains(String.valueOf(tomorrow.get(Calendar.DATE))));
        programme.getChangeListener().onDateSelected(calendar, CalendarDay.from(tomorrow), false);
        until(() -> programme.buscarApiID(tomorrow.getTime()) == null);
        // A total of zero over every year and month means no programmed date is left after the
        // second call, with selected false.
        assertEquals(0, programmedDays().size());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> onOff() {
        // Returns the ON_OFF map of the first stored policy whose NUC is SEG-0003, or null if none
        // matches.
        for (Map<String, Object> p : server.store().list("seguros")) {
            if ("SEG-0003".equals(p.get("NUC"))) return (Map<String, Object>) p.get("ON_OFF");
        }
        return null;
    }

    /** The days the bank holds programmed, over all months. */
    @SuppressWarnings("unchecked")
    private List<String> programmedDays() {
        List<String> days = new java.util.ArrayList<>();
        // Each year value is cast to a list of month maps, each month's DIAS to a list of day
        // maps, and their DIA strings are gathered in iteration order.
        for (Object year : ((Map<String, Object>) onOff().get("FECHAS")).values()) {
            for (Object month : (List<Object>) year) {
                for (Object d : (List<Object>) ((Map<String, Object>) month).get("DIAS")) days.add((String) ((Map<String, Object>) d).get("DIA"));
            }
        }
        return days;
    }
}
