/*
 * ListView with a pull-down refresh header and a load-more footer, each driven by a small state
 * machine. The header is hidden by a negative top padding equal to its measured height.
 * onTouchEvent tracks a drag that starts at the top and shows one third of the finger distance as
 * header. On release it either hides the header again or enters refreshing and calls the refresh
 * listener. The footer is added when scrolling stops with the last row visible, and then either
 * loads at once (auto mode) or waits for a click. Callers end each refresh or load with complete()
 * or onComplete(), which hides the header and uses the new data count to decide whether to offer
 * more, show a tip or drop the footer.
 */
package com.mitatix.utils.diy.ylistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvitor.customerapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义YListView
 */
public class YListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "YListView";
    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 3;
    private LayoutInflater mInflater;
    private LinearLayout mHeadView;
    private View mFooterView;
    private TextView mTipsTextView;
    private TextView mFooterTipsTextView;
    private TextView mLastUpdatedTextView;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private ProgressBar mFooterProgressBar;
    // 箭头向下时的旋转效果
    private RotateAnimation mArrowAnim;
    // 箭头向上时的旋转效果
    private RotateAnimation mArrowReverseAnim;
    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean mIsRecored;
    private int mHeadViewWidth;
    /**
     * Measured once in addHeadView; used both as the hidden offset (minus this value) and as the
     * pull threshold in onTouchEvent.
     */
    private int mHeadViewHeight;
    /**
     * Holds FOOTER_LOADING or FOOTER_LOAD_DONE once a footer has been added; before that it stays
     * 0, which matches neither case. FOOTER_LOAD_DONE shares the value 2 with REFRESHING, so this
     * field and mHeadCurrentState must not be mixed.
     */
    private int mFooterCurrentState;
    /**
     * One of RELEASE_TO_REFRESH, PULL_TO_REFRESH, REFRESHING or DONE; changeHeaderViewByState
     * renders whichever is current.
     */
    private int mHeadCurrentState;
    /**
     * Finger y recorded once the list is at the top; every pull distance is measured from it.
     */
    private int mStartY;
    /**
     * Set when the header moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH, so dragging back below
     * the threshold plays the reverse arrow rotation once; cleared when used and at the end of
     * each touch.
     */
    private boolean mIsBack;
    // 下拉刷新
    private OnRefreshListener mRefreshListener;
    // 上拉加载更多
    private OnLoadMoreListener mLoadMoreListener;
    // 松开刷新
    private static final int RELEASE_TO_REFRESH = 0;
    // 下拉刷新
    private static final int PULL_TO_REFRESH = 1;
    // 正在刷新
    private static final int REFRESHING = 2;
    // 刷新完成
    private static final int DONE = 3;
    // 加載更多完成
    private static final int FOOTER_LOAD_DONE = 2;
    // 正在加载更多
    private static final int FOOTER_LOADING = 1;
    // 是否可以刷新状态(默认否)
    private boolean mCanRefresh = false;
    // 是否可以加载更多状态(默认否)
    private boolean mCanLoadMore = false;
    // 是否加载更多动作为自动向下滑动刷新
    private boolean mIsAutoLoadMore = false;
    // 最近更新的日期格式
    private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
    // 当没数据时的提示
    private String noDataTips = "";
    // 当后面已经没有更多数据时的提示
    private String noMoreDataTips = "";
    // 适配器之前数据条数
    private int adapterCount = 0;

    public YListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor runs init, so the hidden header and the scroll listener exist however
        // the view is created.
        init(context);
    }

    private boolean ismCanRefresh() {
        return mCanRefresh;
    }

    private void setmCanRefresh(boolean mCanRefresh) {
        this.mCanRefresh = mCanRefresh;
    }

    private boolean ismCanLoadMore() {
        return mCanLoadMore;
    }

    /**
     * Public so callers can switch load-more directly; addFooterView and onRefresh turn it back on
     * whenever a load listener is set.
     */
    public void setmCanLoadMore(boolean mCanLoadMore) {
        this.mCanLoadMore = mCanLoadMore;
    }

    public boolean isAutoLoadMore() {
        return mIsAutoLoadMore;
    }

    /**
     * In auto mode, stopping at the bottom starts loading at once and footer clicks are ignored;
     * otherwise the footer waits for a click.
     */
    public void setAutoLoadMore(boolean mIsAutoLoadMore) {
        this.mIsAutoLoadMore = mIsAutoLoadMore;
    }

    public String getNoDataTips() {
        return noDataTips;
    }

    /**
     * complete() shows this in the footer when the adapter holds no data rows; an empty string
     * removes the footer instead.
     */
    public void setNoDataTips(String noDataTips) {
        this.noDataTips = noDataTips;
    }

    public String getNoMoreDataTips() {
        return noMoreDataTips;
    }

    /**
     * complete() shows this when no further data is expected (everything fits on screen, the count
     * did not grow, or load-more is off); empty means no footer.
     */
    public void setNoMoreDataTips(String noMoreDataTips) {
        this.noMoreDataTips = noMoreDataTips;
    }

    public YListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The header is added here, before any adapter is set. This view registers itself as its own
     * scroll listener so bottom detection works, and a later outside setOnScrollListener call
     * would replace it.
     */
    private void init(Context context) {
        // 设置拖动背景色
        setCacheColorHint(context.getResources().getColor(R.drawable.transparent));
        mInflater = LayoutInflater.from(context);
        addHeadView();

        setOnScrollListener(this);

        // 顺时针旋转180度
        initPullImageAnimation(0);
    }

    // 添加顶部下拉刷新区域
    private void addHeadView() {
        // Inflated without a parent, so its layout params are null and measureView falls back to
        // MATCH_PARENT by WRAP_CONTENT.
        mHeadView = (LinearLayout) mInflater.inflate(R.layout.ylistview_header, null);
        mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mArrowImageView.setMinimumWidth(70);
        mArrowImageView.setMinimumHeight(50);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
        // 最近更新日期
        SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA);
        String date = mDateFormat.format(new Date());
        mLastUpdatedTextView.setText("最近更新" + date);

        // header的大小测量
        measureView(mHeadView);
        // Measured by hand because the header has not been laid out yet.
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        mHeadViewWidth = mHeadView.getMeasuredWidth();
        // 初始化headView的padding位置
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        // Invalidate a region of this view's content.
        mHeadView.invalidate();

        // 设置顶部刷新区域
        addHeaderView(mHeadView, null, false);
        // The header starts hidden, matching DONE, and becomes row 0 of the list, which is why
        // isFirstItemVisible tests position 0.
        mHeadCurrentState = DONE;
    }

    // headView的大小测量
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 means UNSPECIFIED mode, so a fixed width is kept exactly, while
        // MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is honoured exactly; MATCH_PARENT, WRAP_CONTENT and 0 all
        // measure unconstrained, so the header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void initPullImageAnimation(int duration) {
        // 顺时针旋转180度
        int mduration = duration <= 0 ? 250 : duration;
        LinearInterpolator lir = new LinearInterpolator();
        // Both rotations pivot on the arrow's centre (0.5 of its own width and height), and
        // fillAfter keeps the end angle, so the arrow stays flipped until the next animation or
        // clearAnimation.
        mArrowAnim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowAnim.setInterpolator(lir);// 设置插值器
        mArrowAnim.setDuration(mduration);// 设置动画持续时间
        mArrowAnim.setFillAfter(true);
        // 逆时针旋转180度
        mArrowReverseAnim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowReverseAnim.setInterpolator(lir);// 设置插值器
        mArrowReverseAnim.setDuration(mduration);// 设置动画持续时间
        mArrowReverseAnim.setFillAfter(true);
    }

    // 头部刷新页状态改变
    private void changeHeaderViewByState() {
        // Only updates the header views to match mHeadCurrentState, so callers set the state
        // first. REFRESHING and DONE also set the padding, while the two pulling states leave it
        // to onTouchEvent, which follows the finger.
        switch (mHeadCurrentState) {
            case RELEASE_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(mArrowAnim);
                mTipsTextView.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.VISIBLE);
                // mIsBack is true only when the previous state was RELEASE_TO_REFRESH, so the
                // arrow rotates back; entering from DONE leaves it unrotated.
                if (mIsBack) {
                    mIsBack = false;
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mArrowReverseAnim);
                    mTipsTextView.setText("下拉刷新");
                } else {
                    mTipsTextView.setText("下拉刷新");
                }
                break;
            case REFRESHING:
                // Zero padding shows the whole header while the refresh runs.
                mHeadView.setPadding(0, 0, 0, 0);
                mProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                mTipsTextView.setText("正在刷新");
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                // Negative padding equal to the header height hides it above the list again.
                mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                mProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setImageResource(R.drawable.ylistview_arrow_down);
                mTipsTextView.setText("下拉刷新");
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a refresh listener the list behaves as a plain ListView.
        if (!ismCanRefresh()) {
            return super.onTouchEvent(ev);
        }
        // While a load-more is running the pull gesture is ignored, so a refresh and a load cannot
        // start together.
        if (ismCanLoadMore() && mFooterCurrentState == FOOTER_LOADING)
            return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start y is taken only when the top is visible, and only once per gesture.
                if (isFirstItemVisible() && !mIsRecored) {
                    mIsRecored = true;
                    mStartY = (int) ev.getY();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int tempY = (int) ev.getY();

                // Also recorded on move, so a drag that starts mid-list begins its pull from the
                // point where it reaches the top.
                if (isFirstItemVisible() && !mIsRecored) {
                    mIsRecored = true;
                    mStartY = tempY;
                }
                // Header offset is a third of the finger distance, truncated by integer division.
                // With a 60 px header, dy 90 gives 30, below 60, so PULL_TO_REFRESH with padding
                // -60+30 = -30; dy 180 gives 60, which reaches the threshold, so
                // RELEASE_TO_REFRESH with padding 0. The blocks are sequential ifs, so one move
                // can pass through more than one state.
                if (mHeadCurrentState != REFRESHING && mIsRecored) {
                    if (mHeadCurrentState == RELEASE_TO_REFRESH) {
                        // Pinning the selection to row 0 keeps the list itself from scrolling
                        // while the header is pulled.
                        setSelection(0);
                        // 往上推了推了,，直到headView完全被隐藏
                        if ((tempY - mStartY) / RATIO < mHeadViewHeight && (tempY - mStartY) > 0) {
                            mHeadCurrentState = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        } else if (tempY - mStartY <= 0) {
                            mHeadCurrentState = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    if (mHeadCurrentState == PULL_TO_REFRESH) {
                        setSelection(0);
                        if ((tempY - mStartY) / RATIO >= mHeadViewHeight) {
                            mHeadCurrentState = RELEASE_TO_REFRESH;
                            mIsBack = true;
                            changeHeaderViewByState();
                        } else if (tempY - mStartY <= 0) {
                            mHeadCurrentState = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    // From DONE the first downward move only reaches PULL_TO_REFRESH, because the
                    // PULL block above has already run; the next move can reach
                    // RELEASE_TO_REFRESH.
                    if (mHeadCurrentState == DONE && (tempY - mStartY) > 0) {
                        mHeadCurrentState = PULL_TO_REFRESH;
                        changeHeaderViewByState();
                    }

                    if (mHeadCurrentState == PULL_TO_REFRESH) {
                        mHeadView.setPadding(0, -1 * mHeadViewHeight + (tempY - mStartY) / RATIO, 0,
                                0);
                    }
                    // Past the threshold the padding turns positive, so the header is pushed
                    // further down with the finger.
                    if (mHeadCurrentState == RELEASE_TO_REFRESH) {
                        mHeadView.setPadding(0, (tempY - mStartY) / RATIO - mHeadViewHeight, 0, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing short of the threshold hides the header, and releasing past it starts
                // the refresh; a refresh already in progress is left alone.
                if (mHeadCurrentState != REFRESHING) {
                    if (mHeadCurrentState == PULL_TO_REFRESH) {
                        mHeadCurrentState = DONE;
                        changeHeaderViewByState();
                    }
                    if (mHeadCurrentState == RELEASE_TO_REFRESH) {
                        mHeadCurrentState = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                    }
                }
                // Reset so the next gesture records a fresh start point.
                mIsRecored = false;
                mIsBack = false;
                break;
        }

        // The event always reaches ListView as well, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    // 添加底部加载更多区域
    private void addFooterView() {
        // Removes this footer first so repeated calls do not stack copies; the footer is then
        // rebuilt from the layout and the footer view fields are replaced.
        if (getFooterViewsCount() > 0) {
            removeFooterView(mFooterView);
        }
        mFooterView = mInflater.inflate(R.layout.ylistview_footer, null);
        mFooterView.setVisibility(View.VISIBLE);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);
        mFooterTipsTextView = (TextView) mFooterView.findViewById(R.id.load_more);
        // 点击更多加载更多
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when load-more is off, in auto mode, during a refresh, or
                // while a load is already running; otherwise the footer switches to loading and
                // the load listener is called.
                if (!ismCanLoadMore())
                    return;
                if (isAutoLoadMore()) {
                    // nothing
                } else {
                    if (ismCanRefresh()) {
                        if (mHeadCurrentState == REFRESHING) {
                            return;
                        }
                    }
                    // 当前处于加载更多状态，不需要进行状态转换, 避免多次点击执行该方法
                    if (mFooterCurrentState == FOOTER_LOADING) {
                        return;
                    } else {
                        mFooterCurrentState = FOOTER_LOADING;
                    }
                    changeFooterViewByState();
                    onLoadMore();
                }
            }
        });
        addFooterView(mFooterView);
        mFooterCurrentState = FOOTER_LOAD_DONE;
        // Adding a footer re-enables load-more whenever a load listener exists, so callers that
        // want it off must call setmCanLoadMore(false) afterwards, as complete() does.
        if (mLoadMoreListener != null) {
            setmCanLoadMore(true);
        }
    }

    // 底部加载更多状态改变
    private void changeFooterViewByState() {
        // Does nothing while load-more is off, which is why complete() also sets the tip text and
        // visibility directly.
        if (!ismCanLoadMore()) {
            return;
        }
        switch (mFooterCurrentState) {
            case FOOTER_LOADING:
                mFooterTipsTextView.setText("加载中...");
                mFooterTipsTextView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                break;
            case FOOTER_LOAD_DONE:
                // Auto mode shows a finished text; manual mode invites a click.
                mFooterTipsTextView.setText(mIsAutoLoadMore ? "加载完成" : "点击加载更多");
                mFooterTipsTextView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the last row visible, load-more is on, no footer is
        // present yet and no refresh is running. A present footer blocks repeat triggers until
        // onRefresh or complete() removes it.
        if (isLastItemVisible()) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (!ismCanLoadMore()) {
                    return;
                }
                if (getFooterViewsCount() > 0) {
                    return;
                }
                if (ismCanRefresh()) {
                    if (mHeadCurrentState == REFRESHING) {
                        return;
                    }
                }
                // Auto mode adds the footer already loading and asks for data; manual mode adds it
                // in FOOTER_LOAD_DONE and waits for a click.
                if (isAutoLoadMore()) {
                    addFooterView();
                    mFooterCurrentState = FOOTER_LOADING;
                    changeFooterViewByState();
                    onLoadMore();
                } else {
                    addFooterView();
                    mFooterCurrentState = FOOTER_LOAD_DONE;
                    changeFooterViewByState();
                }
                // 加载更多时，让最后的条目显示出来
                setSelection(getAdapter().getCount());
            }
        }
    }

    /**
     * Required by the listener interface; all load-more work is done in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * A missing or empty adapter counts as being at the top; otherwise the first child must be
     * position 0 and its top not above the list's top edge.
     */
    private boolean isFirstItemVisible() {
        final Adapter adapter = super.getAdapter();

        if (null == adapter) {
            return true;
        }

        if (adapter.isEmpty()) {
            return true;
        } else {
            // 没有子视图时按顶部为0处理
            final int firstVisibleTop = super.getChildCount() > 0 ? super.getChildAt(0).getTop() : 0;
            // Position 0 is the header row, so this holds when the header, hidden or not, is the
            // first visible row and not scrolled above the top edge.
            return super.getFirstVisiblePosition() == 0 && firstVisibleTop >= 0;
        }
    }

    /**
     * A missing or empty adapter counts as the end. Because a header is always added, getAdapter()
     * returns the wrapped adapter, whose count includes header and footer rows.
     */
    private boolean isLastItemVisible() {
        final ListAdapter adapter = getAdapter();

        if (null == adapter) {
            return true;
        }
        final int count = getAdapter().getCount() - 1;

        if (adapter.isEmpty()) {
            return true;
        } else {
            // This is one past the last visible position, since it adds the child count to the
            // first position. Example: first 3, six children and 10 rows (count 9) give 9 >= 8, so
            // the last child's bottom is checked.
            final int lastVisiblePosition = getFirstVisiblePosition() + getChildCount();

            if (lastVisiblePosition >= count - 1) {
                // ListView铺满了屏幕，单纯通过lastVisiblePosition来判断底端是否到了最后一个子项
                final View lastVisibleChild = super.getChildAt(Math.min(
                        lastVisiblePosition - super.getFirstVisiblePosition(),
                        super.getChildCount() - 1));
                if (lastVisibleChild != null) {
                    // A last row that extends past the list's bottom edge does not count as
                    // visible.
                    return lastVisibleChild.getBottom() <= super.getBottom();
                }
            }
        }
        return false;
    }

    /**
     * A null listener is ignored; a non-null one replaces the old one and enables pulling.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (listener != null) {
            mRefreshListener = listener;
            setmCanRefresh(true);
        }
    }

    /**
     * Same rule for load-more: a non-null listener replaces the old one and enables it.
     */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        if (listener != null) {
            mLoadMoreListener = listener;
            setmCanLoadMore(true);
        }
    }

    // 自定义OnRefreshListener
    public interface OnRefreshListener {
        public void onRefresh();
    }

    // 自定义LoadMoreListener
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Resetting adapterCount makes the first complete() after a refresh compare against 0, so a
     * reload with the same number of rows is not mistaken for no new data. The footer is removed
     * so onScrollStateChanged can add it again, and load-more is re-enabled in case a previous
     * complete() turned it off.
     */
    private void onRefresh() {
        // 刷新之后，数据源重置为0
        adapterCount = 0;
        if (getFooterViewsCount() > 0) {
            mFooterCurrentState = FOOTER_LOAD_DONE;
            removeFooterView(mFooterView);
        }
        // 刷新后可继续加载
        if (mLoadMoreListener != null) {
            setmCanLoadMore(true);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void onLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 手动刷新动作完成。
     * 关闭HeadView之后，需要根据加载更多设置，添加footer
     * 注意：该方法可以用于handle的回调，负责无效果
     */
    public void onComplete() {
        // Queues complete() on the view's message queue, so it runs on the UI thread after the
        // current work; use it from callbacks that may run off the UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                complete();
            }
        });
    }

    /**
     * Call after each refresh or load finishes. It hides the header, then picks the footer outcome
     * in this order: no adapter, no data, everything fits on screen, count unchanged, auto mode,
     * manual mode; every branch stores the count in adapterCount for the next call.
     */
    public void complete() {
        mHeadCurrentState = DONE;
        // Leaving FOOTER_LOADING here also lets the pull gesture work again.
        mFooterCurrentState = FOOTER_LOAD_DONE;
        mLastUpdatedTextView.setText("最近更新:"
                + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA)
                .format(new Date()));
        changeHeaderViewByState();

        // ListView的第一条是下拉刷新试图, 最后一条是上拉更多视图
        int count = 0;
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            // The wrapped adapter counts header and footer rows, so they are subtracted; for
            // example, 1 header, 1 footer and a getCount() of 22 give 20 data rows.
            count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        }
        //reset data count
        if (getAdapter() == null) {
            adapterCount = count;
            return;
        }
        // 刷新后当前界面上无法显示数据,需要提升指定数据
        if (count == 0) {
            // addFooterView re-enables load-more, so setmCanLoadMore(false) must come after it.
            // The text is set directly because changeFooterViewByState does nothing when load-more
            // is off. The later branches repeat this pattern.
            if (!TextUtils.isEmpty(getNoDataTips())) {
                addFooterView();
                mFooterCurrentState = FOOTER_LOAD_DONE;
                changeFooterViewByState();
                mFooterTipsTextView.setText(getNoDataTips());
                mFooterTipsTextView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                setmCanLoadMore(false);
            } else {
                if (getFooterViewsCount() > 0) {
                    removeFooterView(mFooterView);
                }
            }
            adapterCount = count;
            return;
        }

        setSelection(super.getFirstVisiblePosition());
        // 刷新后相关数据已经全部展示时，界面出现滚动条表明有其他的数据，是不需要在提示更多的
        if (isFirstItemVisible() && isLastItemVisible()) {
            if (!TextUtils.isEmpty(getNoMoreDataTips())) {
                addFooterView();
                mFooterCurrentState = FOOTER_LOAD_DONE;
                changeFooterViewByState();
                mFooterTipsTextView.setText(getNoMoreDataTips());
                mFooterTipsTextView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                setmCanLoadMore(false);
            } else {
                if (getFooterViewsCount() > 0) {
                    removeFooterView(mFooterView);
                }
            }
            adapterCount = count;
            return;
        }
        // A load that did not raise the count means no more data, even in auto mode, because this
        // check runs first; for example, 20 rows before and after a load show the no-more tip and
        // turn load-more off.
        if (count == adapterCount) {
            if (!TextUtils.isEmpty(getNoMoreDataTips())) {
                addFooterView();
                mFooterCurrentState = FOOTER_LOAD_DONE;
                changeFooterViewByState();
                mFooterTipsTextView.setText(getNoMoreDataTips());
                mFooterTipsTextView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                setmCanLoadMore(false);
            } else {
                if (getFooterViewsCount() > 0) {
                    removeFooterView(mFooterView);
                }
            }
            adapterCount = count;
            return;
        }
        // Auto mode removes the footer, so the next stop at the bottom adds it again and triggers
        // another load.
        if (isAutoLoadMore()) {
            if (getFooterViewsCount() > 0) {
                removeFooterView(mFooterView);
            }
            adapterCount = count;
            return;
        }
        // 如果当前状态处于可加载更多时
        if (ismCanLoadMore()) {
            // Manual mode leaves a fresh footer that loads on click.
            addFooterView();
            mFooterCurrentState = FOOTER_LOAD_DONE;
            changeFooterViewByState();
        } else {
            if (!TextUtils.isEmpty(getNoMoreDataTips())) {
                addFooterView();
                mFooterCurrentState = FOOTER_LOAD_DONE;
                changeFooterViewByState();
                mFooterTipsTextView.setText(getNoMoreDataTips());
                mFooterTipsTextView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                setmCanLoadMore(false);
            } else {
                if (getFooterViewsCount() > 0) {
                    removeFooterView(mFooterView);
                }
            }
        }
        // Remembered for the unchanged-count check on the next call.
        adapterCount = count;
    }

    /**
     * 执行自动下拉刷新
     */
    public void doPullRefreshing(boolean isSmoothScroll, long smoothScrollDuration) {
        // After smoothScrollDuration ms, shows the header in REFRESHING and runs onRefresh as if
        // the user had pulled it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 触发刷新动画
                mHeadCurrentState = REFRESHING;
                changeHeaderViewByState();
                onRefresh();
            }
        }, smoothScrollDuration);
    }
}
