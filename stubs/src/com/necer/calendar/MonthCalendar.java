// Stand-in for NCalendar's MonthCalendar: a month grid built in code that pages, jumps and reports checked dates.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarMultipleChangedListener;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one month, Sunday first. Each day is a TextView whose tag is its LocalDate; a tap checks it.
 * Changes are reported to the single-date listener, or in MULTIPLE mode to the multiple-date listener.
 */
public class MonthCalendar extends BaseCalendar {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int CHECKED_BACKGROUND = 0xFFFF7043;
    private static final int TODAY_TEXT = 0xFFFF7043;
    private static final int WEEK_TEXT = 0xFF999999;

    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;
    /** First day of the month on the page. */
    private LocalDate page;
    /** Checked dates in the order they were checked. */
    private final List<LocalDate> checked = new ArrayList<>();
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarMultipleChangedListener onCalendarMultipleChangedListener;
    private boolean initialized;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LocalDate today = LocalDate.now();
        page = today.withDayOfMonth(1);
        checked.add(today);
        render();
    }

    /** Clears the checked dates; SINGLE_DEFAULT_CHECKED checks today (or the page's first day). */
    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
        checked.clear();
        if (checkModel == CheckModel.SINGLE_DEFAULT_CHECKED) {
            LocalDate today = LocalDate.now();
            checked.add(onPage(today) ? today : page);
        }
        render();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
    }

    public void setOnCalendarMultipleChangedListener(OnCalendarMultipleChangedListener listener) {
        onCalendarMultipleChangedListener = listener;
    }

    public void toLastPager() {
        showPage(page.minusMonths(1), DateChangeBehavior.PAGE);
    }

    public void toNextPager() {
        showPage(page.plusMonths(1), DateChangeBehavior.PAGE);
    }

    /** Shows the month (1-12) of the year. */
    public void jumpMonth(int year, int month) {
        showPage(new LocalDate(year, month, 1), DateChangeBehavior.API);
    }

    public void toToday() {
        checkDate(LocalDate.now(), DateChangeBehavior.API);
    }

    /** Shows and checks a date written "yyyy-MM-dd". */
    public void jumpDate(String date) {
        checkDate(LocalDate.parse(date), DateChangeBehavior.API);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            report(DateChangeBehavior.INITIALIZE);
        }
    }

    private void showPage(LocalDate firstDay, DateChangeBehavior behavior) {
        if (checkModel == CheckModel.SINGLE_DEFAULT_CHECKED) {
            // the same day of month on the new page, or its last day
            int day = Math.min(checked.get(0).getDayOfMonth(), firstDay.dayOfMonth().getMaximumValue());
            checked.set(0, firstDay.withDayOfMonth(day));
        }
        page = firstDay;
        render();
        report(behavior);
    }

    /** Shows the date's month and checks the date; a tap in MULTIPLE mode unchecks a checked one. */
    private void checkDate(LocalDate date, DateChangeBehavior behavior) {
        if (checkModel != CheckModel.MULTIPLE) {
            checked.clear();
        }
        if (!checked.contains(date)) {
            checked.add(date);
        } else if (behavior == DateChangeBehavior.CLICK) {
            checked.remove(date);
        }
        page = date.withDayOfMonth(1);
        render();
        report(behavior);
    }

    private boolean onPage(LocalDate date) {
        return date.getYear() == page.getYear() && date.getMonthOfYear() == page.getMonthOfYear();
    }

    private void report(DateChangeBehavior behavior) {
        int year = page.getYear();
        int month = page.getMonthOfYear();
        if (checkModel == CheckModel.MULTIPLE) {
            if (onCalendarMultipleChangedListener != null) {
                List<LocalDate> pageChecked = new ArrayList<>();
                for (LocalDate date : checked) {
                    if (onPage(date)) {
                        pageChecked.add(date);
                    }
                }
                onCalendarMultipleChangedListener.onCalendarMultipleChanged(this, year, month, pageChecked,
                        new ArrayList<>(checked), behavior);
            }
        } else if (onCalendarChangedListener != null) {
            LocalDate date = !checked.isEmpty() && onPage(checked.get(0)) ? checked.get(0) : null;
            onCalendarChangedListener.onCalendarChanged(this, year, month, date, behavior);
        }
    }

    private void render() {
        removeAllViews();
        LinearLayout header = addRow();
        for (String name : WEEK) {
            TextView cell = addCell(header, name);
            cell.setTextColor(WEEK_TEXT);
        }
        LocalDate today = LocalDate.now();
        // joda's day of week runs 1 (Monday) to 7 (Sunday); a Sunday-first week skips that many cells
        int blanks = page.getDayOfWeek() % 7;
        int days = page.dayOfMonth().getMaximumValue();
        LinearLayout row = null;
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                row = addRow();
            }
            if (i < blanks) {
                addCell(row, "");
                continue;
            }
            LocalDate date = page.withDayOfMonth(i - blanks + 1);
            TextView cell = addCell(row, String.valueOf(date.getDayOfMonth()));
            cell.setTag(date);
            if (checked.contains(date)) {
                cell.setBackgroundColor(CHECKED_BACKGROUND);
                cell.setTextColor(0xFFFFFFFF);
            } else if (date.equals(today)) {
                cell.setTextColor(TODAY_TEXT);
            }
            cell.setOnClickListener(v -> checkDate(date, DateChangeBehavior.CLICK));
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setWeightSum(7);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        row.addView(cell, new LayoutParams(0, height, 1));
        return cell;
    }
}
