/*
 * Shows one review item that arrives through the launching Intent. onCreate reads the id, title,
 * detail and answer extras. initView then binds the back button, the title and the answer, and
 * loadData fills the detail text. The order matters because loadData writes to tv_detail, which
 * initView looks up first.
 */
package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class ReviewDetail2Activity extends AppBoxBaseActivity {

  private boolean isLike;
  private String id, title, detail, answer;
  private TextView tv_detail, tv_title, tv_answer;
  private ImageButton btn_like;

  /**
   * These empty defaults do not survive onCreate, which overwrites them with getStringExtra; that
   * call yields null for any extra the Intent lacks.
   */
  public ReviewDetail2Activity() {
    isLike = false;
    id = "";
    title = "";
    detail = "";
    answer = "";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.review_detail_activity);
    id = getIntent().getStringExtra("id");
    title = getIntent().getStringExtra("title");
    detail = getIntent().getStringExtra("detail");
    answer = getIntent().getStringExtra("answer");
    initView();
    loadData();
  }

  private void loadData() {
    tv_detail.setText(detail);
  }

  private void initView() {
    findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    tv_detail = findViewById(R.id.tv_detail);
    tv_title = findViewById(R.id.tv_title);
    tv_answer = findViewById(R.id.tv_answer);
    tv_title.setText(title);
    // A null answer appears as "正确答案：null", because string concatenation turns null into text.
    tv_answer.setText("正确答案：" + answer);
  }

  @Override
  public void initImmersionBar() {
    ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public String getPageId() {
    return "p_clopedia_detail";
  }
}
