/*
 * Shows a locally stored list of review entries ten at a time in a single-column list, with
 * load-more enabled and pull-to-refresh turned off. loadData parses the whole JSON from
 * ReviewDataSource into allDatas and resets paging. getShowData copies the next slice into
 * showDatas, which Tab2Adapter displays, and tells the recycler how many rows arrived. page_Id is
 * shared by both methods, and loadData runs both on view creation and on each visible resume, so
 * coming back to the fragment restarts the list at page one.
 */
package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.GsonUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.reviewing.adapter.Tab2Adapter;
import com.callevex.video.home.reviewing.entry.Data2Entry;

import app.core.ReviewDataSource;
import app.core.LogUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReviewTab2Fragment extends BaseFragment {

  private View rootView;
  private List<Data2Entry> showDatas;
  private LRecyclerView recycler;
  private Tab2Adapter adapter;
  private LRecyclerViewAdapter mLRAdapter;
  /**
   * Count of pages already copied into showDatas; page n covers allDatas indexes n*10 through
   * n*10+9.
   */
  private int page_Id = 0;
  private List<Data2Entry> allDatas;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_tab2, container, false);
    // Both lists are created before initView because the adapter is built around showDatas, and
    // later pages are added to that same list.
    showDatas = new ArrayList<>();
    allDatas = new ArrayList<>();
    initView();
    loadData();
    return rootView;
  }

  private void initView() {
    recycler = rootView.findViewById(R.id.recycler);
    adapter = new Tab2Adapter(getContext(), showDatas);
    // A staggered grid with one span lays the rows out as a plain vertical list.
    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
        StaggeredGridLayoutManager.VERTICAL);
    recycler.setLayoutManager(staggeredGridLayoutManager);
    mLRAdapter = new LRecyclerViewAdapter(adapter);
    recycler.setAdapter(mLRAdapter);
    recycler.setPullRefreshEnabled(false);
    recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        getShowData();
      }
    });
  }

  /**
   * Rebuilds the list from scratch and shows the first page, with load-more enabled again. Any
   * parse or copy failure is only logged.
   */
  private void loadData() {
    try {
      allDatas.clear();
      showDatas.clear();
      page_Id = 0;
      // Clearing the no-more flag lets load-more fire again after an earlier end of list.
      recycler.setNoMore(false);
      String data = ReviewDataSource.getData();
      Type type = new TypeToken<ArrayList<Data2Entry>>() {
      }.getType();
      // If parsing yields null, for example from null input, addAll throws; the catch only logs it
      // and both lists stay empty.
      List<Data2Entry> tmpDatas = GsonUtils.getGson().fromJson(data, type);
      allDatas.addAll(tmpDatas);
      getShowData();
    } catch (Exception e) {
      LogUtils.error("TAB2", e.getMessage());
    }
  }

  // Appends the next page of up to 10 entries to the shown list
  private void getShowData() {
    int pageCount;
    // Last-page branch, taken when the remaining entries fit in page page_Id. Example with 25
    // entries: pages 0 and 1 go through the else branch and add 10 each. Page 2 sees 25 <= 30,
    // copies indexes 20 to 24 and sets pageCount to 5. The next call sees 25 shown out of 25 and
    // marks no more.
    if (allDatas.size() <= (page_Id + 1) * 10) {
      // Everything is already shown, so the list is marked finished without notifying the
      // adapters.
      if (showDatas.size() >= allDatas.size()) {
        recycler.setNoMore(true);
        return;
      }
      // Stops when the start index page_Id*10 would lie past the end of allDatas.
      if (allDatas.size() < page_Id * 10) {
        recycler.setNoMore(true);
        return;
      }
      pageCount = 0;
      for (int i = page_Id * 10; i < allDatas.size(); i++) {
        showDatas.add(allDatas.get(i));
        pageCount++;
      }
      page_Id++;
    } else {
      pageCount = 0;
      // The else branch means allDatas holds more than (page_Id+1)*10 entries, so index
      // (page_Id+1)*10-1 is always in range.
      for (int i = page_Id * 10; i < (page_Id + 1) * 10; i++) {
        showDatas.add(allDatas.get(i));
        pageCount++;
      }
      page_Id++;
    }
    adapter.notifyDataSetChanged();
    // Tells LRecyclerView how many rows this load added.
    recycler.refreshComplete(pageCount);
    // The wrapper is notified as well, because the recycler is attached to mLRAdapter and not to
    // adapter directly.
    mLRAdapter.notifyDataSetChanged();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads only while visible, so a hidden fragment keeps its current list and paging.
    if (getUserVisibleHint()) {
      loadData();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void initImmersionBar() {
    if (getUserVisibleHint()) {
      ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
  }

  @Override
  public String getPageId() {
    return "p_clopedia";
  }
}
