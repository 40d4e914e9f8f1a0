// Stand-in for NCalendar's multiple-date listener (the method name the app's calendar page overrides).
package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

import java.util.List;

public interface OnCalendarMultipleChangedListener {
    /** month is 1-12; the first list holds the checked dates of the shown page, the second all of them. */
    void onCalendarMultipleChanged(BaseCalendar baseCalendar, int year, int month,
                                   List<LocalDate> currPagerCheckDateList, List<LocalDate> allCheckDateList,
                                   DateChangeBehavior dateChangeBehavior);
}
