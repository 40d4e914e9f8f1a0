// Stand-in for NCalendar's BaseCalendar: the calendar type its listeners receive (MonthCalendar is the one used).
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseCalendar extends LinearLayout {

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
