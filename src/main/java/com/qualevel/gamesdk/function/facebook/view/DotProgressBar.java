/*
 * Draws an invitation progress bar: a filled bar scaled to the current count against the largest
 * milestone, a count label, one dot per milestone, and a marker shown when the count lands exactly
 * on a milestone. Callers set the count with setCurrentInvitedNum and the milestones with
 * setAwardNumList. The latter registers a one-shot pre-draw listener that reads both values and
 * the laid-out child widths. All geometry is therefore computed after layout, when getWidth no
 * longer returns zero. The child views are bound once in the constructor and shared by every later
 * pass.
 */
package com.qualevel.gamesdk.function.facebook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 邀请页面进度条View
 */
public class DotProgressBar extends RelativeLayout {

    public static final String TAG = DotProgressBar.class.getSimpleName(); // Debug

    Context mContext; // current context
    RelativeLayout progressBarContainer; // progress bar container
    ImageView loadingView; // progress loading view
    ImageView loadingViewbg; // progress bg view
    ImageView reachView; // progress bar reach dot image view
    ImageView currentView; // progress bar current process position image view
    TextView reachText; // current position text
    double mCurrentCount; // current process number
    List<Double> mNumList; // progress number list


    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // ViewGroups skip onDraw by default; clearing this flag lets the onDraw override below
        // run.
        setWillNotDraw(false);

        // Inflates the layout, resolved by name through ResourceUtils, directly into this view, so
        // the findViewById lookups in initViewElement search its children.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext,"i1_dot_progress_view"), this);
        initViewElement(context);
    }


    /**
     * @param context context
     */
    private void initViewElement(Context context) {
        loadingView = (ImageView) findViewById(ResourceUtils.getResourceId(mContext,"view_progressbar_loading"));
        loadingViewbg = (ImageView) findViewById(ResourceUtils.getResourceId(mContext,"view_progressbar_bg"));
        currentView = (ImageView) findViewById(ResourceUtils.getResourceId(mContext,"view_progressbar_current"));
        reachView = (ImageView) findViewById(ResourceUtils.getResourceId(mContext,"view_progressbar_hover"));
        reachText = (TextView) findViewById(ResourceUtils.getResourceId(mContext,"progressbar_reach_text"));
        progressBarContainer = (RelativeLayout) findViewById(ResourceUtils.getResourceId(mContext,"progressbar_container"));
    }


    /**
     * 开放给外部调用，设置当前奖品领取数
     * @param num current process number
     */
    public void setCurrentInvitedNum(int num) {
        // Only stored here; the pre-draw listener reads it on the next draw, so it must be set
        // before that pass to be shown.
        mCurrentCount = num;
    }

    /**
     * 开放给外部调用，设置可领取奖品数集合
     * @param awardNumList 可领取奖品数集合
     */
    public void setAwardNumList(List<Double> awardNumList) {
        // The list must be non-empty and ordered so its last entry is the largest, because that
        // entry is taken as the full-bar mark; each call registers another pre-draw listener.
        mNumList = awardNumList;
        updateProgressBarView();
    }


    /**
     * 更新进度条UI
     */
    private void updateProgressBarView() {

        // Work is deferred to the next pre-draw pass because the widths read below are zero until
        // layout has run.
        ViewTreeObserver vtb = loadingView.getViewTreeObserver();
        vtb.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onPreDraw() {

                if(mNumList == null){
                    // With no milestones there is nothing to scale against; returning false
                    // cancels this drawing pass, and the listener stays registered for the next
                    // one.
                    return false;
                }

                boolean reachDot = false; // 是否是里程碑节点
                int bgViewWith = loadingViewbg.getWidth(); // 进度条背景View图标宽度
                int dotViewWith = reachView.getWidth(); // 里程碑 view图标宽度
                int currentViewWith = currentView.getWidth(); // 当前进度三角view图标宽度
                int reachTextWith = reachText.getWidth(); // 达成Text view图标宽度

                // ------------------计算loadingview 宽度 -------------------------------
                double maxCount = mNumList.get(mNumList.size() - 1);
                // Example: milestones [5, 10, 20] and count 10 give maxCount 20 and percent 0.5,
                // so a 300 px background yields a 150 px fill.
                double percent = (mCurrentCount / maxCount);


                ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
                layoutParams.width = (int) (bgViewWith * percent);
                loadingView.setLayoutParams(layoutParams);
                loadingView.setVisibility(VISIBLE);

                reachText.setText(String.valueOf((int)mCurrentCount));
                // This is the label's right edge if it were centered on the fill end;
                // reachTextWith / 2 is integer division. With a 40 px label at 150 px this is 170,
                // below 300, so the label goes at x 130; near the end it is clamped so its right
                // edge meets the background's.
                double maxlength = bgViewWith * percent + reachTextWith / 2;
                if(maxlength >= bgViewWith){
                    reachText.setX((int) (bgViewWith - reachTextWith));
                }else {
                    reachText.setX((int) (bgViewWith * percent) - reachTextWith / 2);
                }

                // ----------------往进度条View中添加小里程碑图标----------------------------------
                for (Double num : mNumList) {
                    // Each dot is centered on its own fraction of the width; in the example,
                    // milestone 5 sits at 75 px minus half the dot width.
                    percent = (num / maxCount);
                    ImageView unreachView = new ImageView(mContext); // 里程碑view

                    // Milestones below the count and one equal to it use the reached image, and
                    // those above use the unreached image; only an exact match flags that the
                    // marker should show.
                    if (num < mCurrentCount) {
                        unreachView.setImageResource(ResourceUtils.getDrawableId(mContext,"i1_progressbar_dot_hover"));
                    } else if (num > mCurrentCount) {
                        unreachView.setImageResource(ResourceUtils.getDrawableId(mContext,"i1_progressbar_dot_unreach"));
                    } else if (num == mCurrentCount) {
                        reachDot = true;
                        unreachView.setImageResource(ResourceUtils.getDrawableId(mContext,"i1_progressbar_dot_hover"));
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    unreachView.setLayoutParams(params);
                    unreachView.setX((int) (bgViewWith * percent) - dotViewWith / 2);
                    // Index 3 places each dot among the container's existing children in drawing
                    // order, so the container must already hold at least three children.
                    progressBarContainer.addView(unreachView, 3);
                }

                //----计算当前进度三角图标View位置坐标-----------------------------------------------------------
                if (mCurrentCount == 0) {
                    currentView.setVisibility(INVISIBLE);
                    reachText.setVisibility(INVISIBLE);
                } else {
                    percent = (mCurrentCount / maxCount);
                    currentView.setX((int) (bgViewWith * percent) - currentViewWith / 2);

                    // The marker shows only when the count equals a milestone; a count of 12
                    // against [5, 10, 20] leaves it gone.
                    if (reachDot) {
                        currentView.setVisibility(VISIBLE);
                    } else {
                        currentView.setVisibility(GONE);
                    }
                }

                // the observer taken before the view was attached is merged into the window's
                loadingView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this drawing pass; the layout-parameter changes,
                // position changes and added views above request a fresh one.
                return false;
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Logs the background width on every draw, which is the width the listener uses for
        // scaling.
        super.onDraw(canvas);
        int bgViewWith = loadingViewbg.getWidth(); // 进度条背景View图标宽度
        LogHelper.i(TAG,  "---------onDraw---------" + bgViewWith);
    }
}
