/*
 * Binds a feed entry to a video player row. The constructor looks up the player, title, answer
 * items and guide images once per inflated row. setData then passes the entry's play URL through
 * the application proxy, loads the cover into the player's poster, and sets up a looping source
 * that uses JZIjkMediaPlayer as the engine class. setUpView is empty, so a row shows its video
 * only after setData is called, and only the row at adapter position 0 starts playing on its own.
 */
package com.callevex.video.home.play.itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.baseadapter.BaseViewHolder;
import com.callevex.video.customview.AnswerItemView;
import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.utils.JZIjkMediaPlayer;

import app.core.ImageLoader;

public class VideoItemHolder extends BaseViewHolder<VideoItemEntity>{

  public VideoPlayer videoLayout;
  public RelativeLayout rootView;
  public RelativeLayout bottom_content_view;
  public TextView tvTitle;
  public ImageView cash_img ,liandui_img;
  public LinearLayout liandui_num;
  public AnswerItemView item1, item2;
  public ImageView img_guide_item_1, img_guide_item_2; //引导key
  private static final String TAG = "VideoItemHolder";

  public VideoItemHolder(View itemView) {
    super(itemView);
    videoLayout = itemView.findViewById(R.id.video_layout);
    rootView = itemView.findViewById(R.id.root_view);
    bottom_content_view = itemView.findViewById(R.id.bottom_content_view);
    tvTitle = itemView.findViewById(R.id.tv_title);
    liandui_img = itemView.findViewById(R.id.liandui_img);
    liandui_num = itemView.findViewById(R.id.liandui_num);
    cash_img = itemView.findViewById(R.id.cash_img);
    item1 = itemView.findViewById(R.id.item1);
    item2 = itemView.findViewById(R.id.item2);
    img_guide_item_1 = itemView.findViewById(R.id.img_guide_item_1);
    img_guide_item_2 = itemView.findViewById(R.id.img_guide_item_2);
  }

  @Override
  public void setUpView(VideoItemEntity entity, int position, RecyclerView.Adapter adapter) {
  }

  public void setData(VideoItemEntity entity) {
    // The player receives the proxied URL rather than the raw play URL; entity.videoEntity must be
    // non-null or this line throws.
    String proxyUrl = BaseApplication.getProxy()
        .getProxyUrl(entity.videoEntity.getPlay_url());
    ImageLoader.load(videoLayout.posterImageView, entity.videoEntity.getCover_url());
    JZDataSource jzDataSource = new JZDataSource(proxyUrl);
    // Looping makes the clip restart when it ends instead of stopping on the last frame.
    jzDataSource.looping = true;
    videoLayout.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, JZIjkMediaPlayer.class);
    // getAdapterPosition returns -1 (NO_POSITION) when the holder has no bound position, so only a
    // holder bound at position 0 starts playback here.
    if (getAdapterPosition() == 0) {
      videoLayout.startVideo();
    }
  }

}
