/*
 * Shows a month calendar with previous, next and today buttons and a text line that reports the
 * current selection. onCreateView inflates the layout and initView wires the listeners and
 * buttons, so monthCalendar and tv_result stay null until the view exists. Status bar styling runs
 * from onResume, and also when the fragment becomes visible after its first entry, but only while
 * getUserVisibleHint is true. jump_2019_10_10 and jumpMonth each take a View and move the calendar
 * to a fixed date or month.
 */
package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;

import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarMultipleChangedListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import org.joda.time.LocalDate;

public class CalendarFragment extends BaseFragment {

  private MonthCalendar monthCalendar;
  private TextView tv_result;
  private View view;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // isFirstEnter is inherited from the base class; on the first visible entry this step is
      // skipped and the status bar is styled from onResume instead.
      if (!isFirstEnter) {
        initImmersionBar();
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_calendar, container, false);
    initView();
    return view;
  }

  private void initView() {
    tv_result = view.findViewById(R.id.tv_result);
    monthCalendar = view.findViewById(R.id.monthCalendar);
    monthCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED);

    monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
      @Override
      public void onCalendarChanged(BaseCalendar baseCalendar, int year, int month,
          LocalDate localDate, DateChangeBehavior dateChangeBehavior) {
        // Example: year 2019 and month 10 with 2019-10-10 selected gives "2019年10月   当前页面选中
        // 2019-10-10", because Joda LocalDate prints in ISO form. A null date prints as "null".
        tv_result.setText(year + "年" + month + "月   当前页面选中 " + localDate);
      }
    });
    monthCalendar.setOnCalendarMultipleChangedListener(new OnCalendarMultipleChangedListener() {
      @Override
      public void onCalendarMultipleChanged(BaseCalendar baseCalendar, int year, int month,
          List<LocalDate> currPagerCheckDateList, List<LocalDate> allCheckDateList,
          DateChangeBehavior dateChangeBehavior) {
        // Reports two counts: dates checked on the visible page and dates checked across all
        // pages. For example, 2 and 5 produce "当前页面选中 2个  总共选中5个".
        tv_result.setText(year + "年" + month + "月 当前页面选中 " + currPagerCheckDateList.size() + "个  "
            + "总共选中" + allCheckDateList.size() + "个");
      }
    });
    // The three buttons page back, page forward, or return to today, and they rely on
    // monthCalendar having been found above.
    view.findViewById(R.id.last_month).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        monthCalendar.toLastPager();
      }
    });
    view.findViewById(R.id.next_month).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        monthCalendar.toNextPager();
      }
    });
    view.findViewById(R.id.today).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        monthCalendar.toToday();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    initImmersionBar();
  }

  @Override
  public void initImmersionBar() {
    // Both callers reach this method, but a fragment the user cannot see leaves the status bar
    // alone.
    if (getUserVisibleHint()) {
      ImmersionBar.with(this)
          .statusBarDarkFont(true)
          .init();
    }
  }

  public void jump_2019_10_10(View view) {
    // The date is passed as yyyy-MM-dd text, and the View argument is not read.
    monthCalendar.jumpDate("2019-10-10");

  }

  @Override
  public String getPageId() {
    return "p_calendar";
  }

  public void jumpMonth(View view) {
    // Arguments are year, then month number, so this shows April 2019; the View argument is
    // ignored.
    monthCalendar.jumpMonth(2019, 4);
  }

}
