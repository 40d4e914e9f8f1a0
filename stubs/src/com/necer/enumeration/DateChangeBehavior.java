// Stand-in for NCalendar's DateChangeBehavior: what made the calendar report a change.
package com.necer.enumeration;

public enum DateChangeBehavior {
    INITIALIZE, PAGE, API, CLICK
}
