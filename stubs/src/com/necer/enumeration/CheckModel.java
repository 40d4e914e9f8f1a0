// Stand-in for NCalendar's CheckModel: how a calendar checks dates.
package com.necer.enumeration;

public enum CheckModel {
    /** One date; a page always has one checked (paging keeps the day of month). */
    SINGLE_DEFAULT_CHECKED,
    /** One date, checked only by a tap or a jump. */
    SINGLE_DEFAULT_UNCHECKED,
    /** Taps toggle any number of dates. */
    MULTIPLE
}
