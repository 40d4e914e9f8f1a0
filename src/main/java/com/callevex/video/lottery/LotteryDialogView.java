/*
 * Draws a 3x3 grid of prize cards and runs a spin that lights the eight outer cards clockwise
 * before stopping on one. Callers set the texts with setLuckConfs and the stop step with
 * setLuckNum, then call startLottery. Each onDraw repaints all cards and, while not finished,
 * advances invalidateCount and schedules the next frame 50 ms later. When the count reaches the
 * target, an AnimationEndRunnable posted 300 ms later clears the animation state, and a one-second
 * timer then marks the view finished and notifies the LotteryFinishListener. Card positions come
 * from the bitmap size, the margin dimensions and the padding, not from the measured view size.
 */
package com.callevex.video.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import com.liquid.box.R;

import app.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryDialogView extends View {

    /**
     * Static, so the 0.9 set by one instance on a 320 or 480 dpi screen stays for every instance
     * created later in the process.
     */
    private static float scale = .8f;
    private Context context;
    private int cardSize;
    /**
     * 中奖位置
     */
    private int luckNum;

    /**
     * Screen rectangle of each card as ((left, right), (top, bottom)), appended in index order
     * only during the first drawAllCards pass, while boundsRecorded is still false.
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> cardBounds;
    private boolean boundsRecorded = false;
    private Paint paint;
    private Rect textBounds = new Rect();
    private int outerCircleHeight;

    private int innerTextColor;
    private int innerText1Color;
    private float innerCardTextSize;
    /**
     * 卡片下方文字的颜色
     */
    private int bottomTextColor;
    private float innerCardBottomTextSize;
    private int outerCircleWidth;
    private int innerCardBlank;
    private int[] cardDrawableIds;
    private boolean running = false;
    /**
     * Number of animation steps taken; invalidateCount % 9 picks the lit card in isHighlighted.
     * Reset to 0 when the spin ends or the view is detached.
     */
    private int invalidateCount;
    /**
     * Step count at which the spin stops, set by startLottery.
     */
    private int lotteryInvalidateTimes;
    private boolean animating = false;
    private boolean stopped = false;
    private int roundCount = 3;
    /**
     * Set once the finish timer fires; onDraw then stops advancing the loop, and nothing in this
     * class clears it again.
     */
    private boolean finished ;

    private boolean pending;
    private boolean draw;
    private List<LotteryInfoEntity> luckInfos = new ArrayList<>();
    public LotteryFinishListener finishListener;
    private OnLuckyClickListener luckyClickListener;
    private int innerCardBlankSmall;

    public LotteryDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        LogUtils.log("dpi", ">>>densityDpi " + densityDpi);
        if (densityDpi == 480 || densityDpi == 320) {
            scale = .9f;
        }
        initSizes(context);
    }

    public LotteryDialogView(Context context) {
        this(context, null);
    }

    public LotteryDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initSizes(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // Shorter screen side times scale, e.g. a 1080 x 2340 screen with scale 0.8 gives 864.
        cardSize = (int) ((width < height ? width : height) * scale);
        innerCardTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size_2);
        innerCardBottomTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_bottom_size);
        outerCircleWidth = (int) context.getResources().getDimension(R.dimen.lotteryview_outer_circle_width_2);
        outerCircleHeight = (int) context.getResources().getDimension(R.dimen.lotteryview_outer_circle_height_2);
        innerCardBlank = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_2);
        innerCardBlankSmall = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_s);
        innerTextColor = context.getResources().getColor(R.color.inner_card_text_color);
        bottomTextColor = context.getResources().getColor(R.color.bottom_view_item_on);
        innerText1Color = context.getResources().getColor(R.color.inner_card_text1_color);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        cardBounds = new ArrayList<>();
    }

    private void initCardResIds() {
        Log.d("LotteryView", "initResId: " + isDraw());
        // Rebuilt on every onDraw; index 4, the centre of the grid, uses its own drawable and
        // never receives text or a highlight.
        cardDrawableIds = new int[]{
                R.drawable.luck_bg,  R.drawable.luck_bg,  R.drawable.luck_bg,
                R.drawable.luck_bg,R.drawable.lucky_no_draw,  R.drawable.luck_bg,
                 R.drawable.luck_bg, R.drawable.luck_bg,  R.drawable.luck_bg};
    }

    public void setLuckConfs(List<LotteryInfoEntity> datas) {
        // Null or empty input is ignored, so the previous texts stay on screen.
        if (datas != null && datas.size() > 0) {
            luckInfos.clear();
            luckInfos.addAll(datas);
            invalidate();

        }
    }

    public void setOnLuckyClickLinster(OnLuckyClickListener linster) {
        luckyClickListener = linster;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the ids must exist before drawCard, which skips the bitmap when
        // cardDrawableIds is null, and the loop step runs after the frame so the card lit in this
        // frame matches the current invalidateCount.
        initCardResIds();
        drawAllCards(canvas);
        if (!finished) {
            loopInnerRoundCardAnimation();
        }
    }

    private void drawAllCards(Canvas canvas) {
        for (int index = 0; index < 9; index++) {
            drawCard(canvas, 0, 0, 0, 0, index);
        }
        // Stops later passes from appending duplicate entries to cardBounds.
        boundsRecorded = true;
    }

    private void drawCard(Canvas canvas, int l, int t, int r, int b, int index) {
        boolean selected = isHighlighted(index);
        int bitmapHeight = 0;
        Bitmap bitmap = null;
        Bitmap selectedBitmap = null;
        int cardleft = 0;
        int cardtop = 0;
        // One-based column: k is 1, 2, 3 for columns 0, 1, 2, so the number of gaps to a card's
        // left edge is one more than its column.
        int k = index % 3 + 1;
        if (cardDrawableIds != null && cardDrawableIds[index] != 0) {
            // While spinning, the lit card is replaced by the selection drawable; otherwise the
            // card's own drawable is decoded on each draw and passed through scaleBitmap at its
            // own size, a factor of 1.
            if (animating && selected) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_select);
                selectedBitmap = scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
            } else {
                Bitmap temp = BitmapFactory.decodeResource(context.getResources(), cardDrawableIds[index]);
                bitmap = scaleBitmap(temp, temp.getWidth(), temp.getHeight());
            }
            bitmapHeight = bitmap.getHeight();
            // Example: index 5 is row 1, column 2, so left = outerCircleWidth + 2 * width + 3 *
            // innerCardBlank + paddingLeft and top = outerCircleHeight + height + 2 *
            // innerCardBlankSmall + paddingTop.
            cardleft = outerCircleWidth + bitmap.getWidth() * (index % 3) + innerCardBlank * k + getPaddingLeft();
            cardtop = outerCircleHeight + bitmap.getHeight() * (index / 3) + innerCardBlankSmall * (index / 3+1) + getPaddingTop();
            int cardright = cardleft + bitmap.getWidth();
            int cardbottom = cardtop + bitmap.getHeight();
            if (!boundsRecorded) {
                cardBounds.add(new Pair<>(new Pair<>(cardleft, cardright), new Pair<>(cardtop, cardbottom)));
            }
            if (animating && selected) {
                canvas.drawBitmap(selectedBitmap, cardleft, cardtop, paint);
            } else {
                canvas.drawBitmap(bitmap, cardleft, cardtop, paint);
            }
        }

        // luckInfos is indexed by card position, so it needs an entry at each index up to 8 (index
        // 4 is never read); a shorter non-empty list throws IndexOutOfBoundsException.
        if (luckInfos.size() > 0 && index != 4) {
            paint.setColor(innerTextColor);
            paint.setFakeBoldText(true);
            paint.setTextSize(innerCardTextSize);
            // Each line is centred horizontally from its bounding-box width; the first line sits a
            // third of the way down the card plus 18 px, the second half way down plus 50 px, in
            // the smaller bottom size.
            int centerYT = cardtop + bitmapHeight / 3 + 18;
            int centerXT = cardleft + (bitmap.getWidth() - measureTextWidth(luckInfos.get(index).getMsg1(), paint)) / 2;
            canvas.drawText(luckInfos.get(index).getMsg1(),
                    centerXT,
                    centerYT,
                    paint);
            paint.setColor(bottomTextColor);
            paint.setTextSize(innerCardBottomTextSize);
            int centerXB = cardleft + (bitmap.getWidth() - measureTextWidth(luckInfos.get(index).getMsg2(), paint)) / 2;
            int centerYB = cardtop + bitmapHeight / 2 + 50;
            canvas.drawText(luckInfos.get(index).getMsg2(),
                    centerXB,
                    centerYB,
                    paint);
        }
    }


    /**
     * Returns a copy of origin scaled to newWidth by newHeight; the matrix holds the two scale
     * ratios and filtering is on.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        // 创建操作图片用的Matrix对象

        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 设置缩放比例
        matrix.postScale(scaleWidth, scaleHeight);

        // 建立新的bitmap，其内容是对原bitmap的缩放后的图

        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);

    }

    /**
     * Maps step i = invalidateCount % 9 onto the outer ring clockwise: i = 0..7 light cards 0, 1,
     * 2, 5, 8, 7, 6, 3, and i = 8 lights none. Example: 29 steps give i = 2, so card 2.
     */
    private boolean isHighlighted(int index) {
        int i = invalidateCount % 9;
        if (i == 0 && index == 0 ||
                i == 1 && index == 1 ||
                i == 2 && index == 2 ||
                i == 6 && index == 6) {
            return true;
        } else if (i == 3 && index == 5 ||
                i == 4 && index == 8 ||
                i == 5 && index == 7 ||
                i == 7 && index == 3) {
            return true;
        }
        return false;
    }


    /**
     * On reaching the target the view redraws once with the final card still lit, because
     * animating stays true until AnimationEndRunnable runs 300 ms later; stopped blocks further
     * steps from that redraw.
     */
    private void loopInnerRoundCardAnimation() {
        if (animating && !stopped) {
            if (invalidateCount == lotteryInvalidateTimes) {
                stopped = true;
                postInvalidate();
                postDelayed(new AnimationEndRunnable(lotteryInvalidateTimes), 300);
            } else {
                Log.d("LotteryView", "loopInnerRoundCardAnimation: mInvalidateInnerCardCount" + invalidateCount);
                Log.d("LotteryView", "loopInnerRoundCardAnimation: mLotteryInvalidateTimes" + lotteryInvalidateTimes);
                // Otherwise advance one step and request the next frame in 50 ms; the following
                // onDraw calls back here, which forms the loop.
                invalidateCount++;
                postInvalidateDelayed(50);
            }
        }
    }


    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    /**
     * 开始抽奖
     */
    public void startLottery() {
        // 转 roundCount 圈后停在中奖位置
        lotteryInvalidateTimes = roundCount * 9 + getLuckNum();

        // With roundCount 3 and luckNum 2 the target is 29 steps, ending on 29 % 9 = 2, card 2;
        // luckNum 3 ends on card 5 because isHighlighted walks the ring clockwise. setLuckNum must
        // come first, and invalidate triggers the onDraw that drives the loop.
        running = true;
        animating = true;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing animating ends the loop at its next check, since loopInnerRoundCardAnimation
        // only steps while animating.
        animating = false;
        invalidateCount = 0;
        running = false;
    }

    private int measureTextWidth(String text, Paint paint) {
        // returns the bounding box of the text
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Width of the tight bounding box of the glyphs, written into the shared textBounds, not
        // the advance width.
        return textBounds.width();
    }

    public int getLuckNum() {
        return luckNum;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    /**
     * 滚动完成之后的回调接口
     */
    public void setOnLotteryFinishCallBack(LotteryFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Called from the finish timer one second after the animation state is reset, once per
     * completed spin.
     */
    public interface LotteryFinishListener {
        void onLotteryFinished();
    }

    /**
     * Posted 300 ms after the last step; times holds the step count at which it was scheduled.
     */
    class AnimationEndRunnable implements Runnable {
        int times;

        public AnimationEndRunnable(int times) {
            super();
            this.times = times;
        }

        /**
         * Ends the animation and resets count and stopped, so a later redraw neither lights card 0
         * nor starts another spin, then reports completion 1 s later through a one-shot
         * CountDownTimer whose ticks do nothing.
         */
        @Override
        public void run() {
            animating = false;
            invalidateCount = 0;
            stopped = false;
            new CountDownTimer(1000, 1000) {

                @Override
                public void onFinish() {
                    // finished is set only on the first completion, and pending is cleared with
                    // it; the listener is called on every completion.
                    if (!finished) {
                        finished = true;
                        pending = false;
                    }
                    if (finishListener != null) {
                        finishListener.onLotteryFinished();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }


    /**
     * Declares no methods; setOnLuckyClickLinster only stores the instance.
     */
    public static interface OnLuckyClickListener {

    }
}
