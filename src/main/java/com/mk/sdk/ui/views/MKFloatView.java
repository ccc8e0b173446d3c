/*
 * Runs a floating 35×47 dp icon window that follows the finger while dragged, snaps to the nearer
 * side edge on release, and plays a side-specific edge animation once 5 s pass without a touch. A
 * release where the icon sits exactly at a snap position counts as a tap: it removes the window
 * and opens the user centre. getInstance builds the view lazily, showFloatView attaches it only
 * for a user with a token, and removeFloatView detaches it and clears the static singleton, window
 * manager and params, so the next getInstance builds a new view. The touch coordinates serve both
 * to position the window and to choose the animation side.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mk.sdk.MKSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKDimensionUtils;
import com.mk.sdk.utils.ui.MKScreenUtils;

/**
 * 悬浮动画view
 */
public class MKFloatView extends RelativeLayout {
    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;
    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;
    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;
    /**
     * 用于更新小悬浮窗的位置
     */
    private static WindowManager mWindowManager;
    /**
     * 小悬浮窗的参数
     */
    private static WindowManager.LayoutParams mLayoutParams;
    /**
     * 用于控制显示消失
     */
    private boolean isShown;
    /**
     * Context for screen size, status bar height and animation loading.
     */
    private Activity mActivity;
    /**
     * 动画view
     */
    private ImageView mImageView;
    /**
     * 悬浮窗的单例
     */
    private static MKFloatView instance;
    /**
     * 倒计时的计时器
     */
    private TimeCount mTimeCount;
    /**
     * 【自动归边】的Handler消息
     */
    private static final int MSG_AUTO_EDGE = 0x101;
    /**
     * 处理【自动归边】的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler constructor binds it to the looper of the thread that builds the
        // view. On MSG_AUTO_EDGE it animates only while the singleton exists and is attached,
        // otherwise it logs which check failed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_EDGE:
                    if (instance != null) {
                        if (instance.getParent() != null) {
                            if (mImageView != null) {
                                // The window's left x is xInScreen - xInView; after a release it
                                // rests at 0 or at screen width minus window width, so comparing
                                // with half the screen width picks the side the icon rests on.
                                Animation operatingAnim;
                                /**
                                 * 判断是否在右侧
                                 */
                                if (xInScreen - xInView > MKScreenUtils.getScreenWidth(mActivity) / 2) {
                                    operatingAnim = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM, "mk_float_right_anim"));
                                } else {//左侧
                                    operatingAnim = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM, "mk_float_left_anim"));
                                }
                                mImageView.setAnimation(operatingAnim);
                                mImageView.startAnimation(operatingAnim);

                            } else {
                                MKBizUtils.mkPrivateLogE("mImageView == null");
                            }
                        } else {
                            MKBizUtils.mkPrivateLogE("instance.getParent() == null");
                        }
                    } else {
                        MKBizUtils.mkPrivateLogE("instance == null");
                    }
                    break;
            }
        }
    };

    /**
     * 倒计时的计时器
     */
    private class TimeCount extends CountDownTimer {

        /**
         * Set by onTick and cleared by onFinish, so it reads true while a countdown runs and has
         * ticked; callers check it before cancel.
         */
        boolean isStart = false;

        /**
         * 构造器
         *
         * @param millisInFuture    长度
         * @param countDownInterval 递减的时间隔（每次减1000）
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 倒计时完成
         */
        @Override
        public void onFinish() {
            // With the 5000 ms length from initView this fires 5 s after start and queues the edge
            // animation.
            mHandler.sendEmptyMessage(MSG_AUTO_EDGE);
            isStart = false;
        }

        /**
         * 倒计时进行中，每间隔countDownInterval时间调用一次
         */
        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
        }

    }


    public MKFloatView(Activity context) {
        this(context, null);
    }

    public MKFloatView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MKFloatView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        mActivity = activity;
        initView(activity);
    }


    /**
     * 单例
     *
     * @param context
     * @return
     */
    public synchronized static MKFloatView getInstance(Activity context) {
        // The first caller's activity becomes the context for the window manager and screen
        // lookups.
        if (instance == null) {
            instance = new MKFloatView(context);
        }
        return instance;
    }

    /**
     * 初始化 悬浮窗View
     *
     * @param context
     */
    private void initView(Activity context) {
        /**
         * 初始化窗口管理器
         */
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        /**
         * 初始化定时刷新消息窗口位置状态
         */
        mTimeCount = new TimeCount(5000L, 1000);
        /**
         * 初始化布局及属性
         */
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        /**
         * 不获取焦点，且允许窗口外的触摸事件传递给后面的窗口
         */
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = MKDimensionUtils.dp2px(context, 35);
        mLayoutParams.height = MKDimensionUtils.dp2px(context, 47);
        mLayoutParams.x = 0;
        // Centres the window vertically: on a 1920 px screen at density 2 the height is 94 px, so
        // y = 960 - 47 = 913.
        mLayoutParams.y = MKScreenUtils.getScreenHeight(context) / 2 - mLayoutParams.height / 2;

        /**
         * 设置图片动画
         */
        mImageView = new ImageView(context);
        // The image takes the window's pixel size so it fills the window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height);
        mImageView.setLayoutParams(params);
        mImageView.setImageResource(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.DRAWABLE, "mk_floatlogo_icon"));
        /**
         * 测量图片尺寸
         */
        mImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        addView(mImageView);

    }

    /**
     * 更新位置
     */
    private void updateViewPosition() {
        // Subtracting the grab offset keeps the point first touched under the finger as the window
        // moves.
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * 悬浮窗是否显示
     */
    @Override
    public boolean isShown() {
        MKBizUtils.mkPrivateLogE("isShown = " + isShown);
        return isShown;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //清除图片动画
                mImageView.clearAnimation();
                //判断定时器是否已开启-开启则取消
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                xInView = event.getX();
                yInView = event.getY();
                xInScreen = event.getRawX();
                // The status bar height is subtracted so yInScreen is measured from below it;
                // updateViewPosition sets the window's y from it.
                yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Exact equality holds when a snapped icon is touched without moving it; e.g. with
                // a 1080 px screen and a 70 px window, a release at left x 1010 removes the window
                // and opens the user centre.
                float lacalX = xInScreen - xInView;
                if (lacalX == 0 || lacalX == MKScreenUtils.getScreenWidth(mActivity) - mLayoutParams.width) {
                    //隐藏悬浮窗口
                    removeFloatView();
                    //显示用户中心
                    MKSDK.getInstance().mkCenter();
                } else {
                    // Otherwise it snaps left if the left x is at most half the screen width, else
                    // right; zeroing xInView makes updateViewPosition write the snap position
                    // exactly, and the countdown restarts.
                    if (lacalX <= MKScreenUtils.getScreenWidth(mActivity) / 2) {
                        xInScreen = 0;
                        xInView = 0;
                    } else {
                        xInScreen = MKScreenUtils.getScreenWidth(mActivity) - mLayoutParams.width;
                        xInView = 0;
                    }
                    updateViewPosition();
                    //判断定时器是否已开启-开启则取消
                    if (mTimeCount.isStart) {
                        mTimeCount.cancel();
                    }
                    //定时器开启
                    mTimeCount.start();
                }
            default:
                break;
        }
        return false;
    }


    /**
     * 隐藏悬浮窗口
     */
    public void removeFloatView() {
        // Clearing the static references means this object cannot be shown again; callers need
        // getInstance for a new view.
        MKBizUtils.mkPrivateLogE("移除悬浮窗");
        if (getParent() != null) {
            mWindowManager.removeViewImmediate(this);
        }
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (mImageView != null) {
            removeView(mImageView);
            mImageView = null;
        }
        isShown = false;
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
    }

    /**
     * 显示悬浮窗口
     */
    public void showFloatView() {
        // Does nothing unless the current user's token is non-empty. The first call attaches the
        // window, later calls reapply the stored params, and the countdown restarts so the edge
        // animation plays 5 s after each show.
        MKBizUtils.mkPrivateLogE("显示悬浮窗");
        /**
         * 判断User
         */
        if (!MKSDK.getInstance().getCurrentUser().getToken().isEmpty()) {
            if (getParent() == null) {
                mWindowManager.addView(this, mLayoutParams);
            } else {
                mWindowManager.updateViewLayout(this, mLayoutParams);
            }
            isShown = true;
            //判断定时器是否已开启-开启则取消
            if (mTimeCount.isStart) {
                mTimeCount.cancel();
            }
            //定时器开启
            mTimeCount.start();
        }
    }
}
