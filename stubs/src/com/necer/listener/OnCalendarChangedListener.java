// Stand-in for NCalendar's single-date listener (the method name the app's calendar page overrides).
package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    /** month is 1-12; localDate is the checked date on the shown page, or null if none. */
    void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
                           DateChangeBehavior dateChangeBehavior);
}
