/*
 * Shows a small draggable floating button over an activity's window, tucks it partly off its
 * nearer side edge after a stretch without touches, and opens the SDK user centre on a tap.
 * createGameSDKFloatView attaches the button hidden, builds the main-looper handler that performs
 * the tuck and installs the touch listener. showGameSDKFloatView must follow it to make the button
 * visible, place it and start the idle thread. destroyFloatView detaches the button and signals
 * that thread to stop. The touch listener and the idle thread share floatViewIdelTime as a
 * counter: positive values count up, and negative values pause counting until the next touch
 * release.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mk.sdk.MKSDK;
import com.mk.sdk.utils.MKResourceHelper;

public class GameSDKFloatView {
    private static GameSDKFloatView instance = null;

    private ViewGroup floatLayout;
    private WindowManager.LayoutParams wmParams;
    private Activity activity;

    /**
     * Built in createGameSDKFloatView; the idle thread sends what = 10 to it to run the edge tuck.
     */
    private Handler floatViewIdelHandler;
    private WindowManager floatWindowManager;

    /**
     * Down position inside the button, which ACTION_MOVE compares against to tell a drag from a
     * tap.
     */
    private float downx = 0.0f, downy = 0.0f;
    private boolean isMoveEvent = false;

    private Thread idelThread;
    /**
     * Idle counter: the idle thread raises a positive value every 1.5 s and fires the tuck once it
     * passes 10, so starting from 1 that takes 10 steps, about 15 s; -2 pauses counting until
     * ACTION_UP sets it back to 1.
     */
    private int floatViewIdelTime = 1;

    private boolean isExitSDK = false;

    /**
     * Builds params for a square 45 dp button, e.g. 90 px at density 2, placed from the top-left
     * so x and y are pixel offsets. FLAG_LAYOUT_NO_LIMITS lets x go negative or past the right
     * edge, which the tuck relies on. Reads activity, so it must run after that field is set.
     */
    private WindowManager.LayoutParams createWMParames() {
        WindowManager.LayoutParams wpp = new WindowManager.LayoutParams();

        wpp.format = PixelFormat.TRANSLUCENT;
        wpp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wpp.gravity = Gravity.LEFT | Gravity.TOP;

        float density = activity.getResources().getDisplayMetrics().density;

        int floatIgSize = (int) (45.0f * density);

        wpp.height = wpp.width = floatIgSize;
        wpp.x = 0;
        wpp.y = 0;

        return wpp;
    }

    private GameSDKFloatView() {

    }

    public static GameSDKFloatView getInstance() {
        if (instance == null)
            instance = new GameSDKFloatView();
        return instance;
    }

    private void setFloatMenuDismiss() {
    }

    @SuppressLint("HandlerLeak")
    public void createGameSDKFloatView(Activity act) {
        activity = act;
        isExitSDK = false;

        // A button left from an earlier call is detached first, so only one window stays attached.
        if (floatLayout != null && floatWindowManager != null) {
            if (floatLayout.getParent() != null) {
                floatWindowManager.removeView(floatLayout);
                floatLayout = null;
            }
        }

        floatWindowManager = act.getWindowManager();

        int layoutId = MKResourceHelper.getResourcesByIdentifier(act, MKResourceHelper.ResourceType.LAYOUT, "mk_float_view");
        floatLayout = (ViewGroup) LayoutInflater.from(act).inflate(layoutId, null);
        ImageButton floatIb = (ImageButton) floatLayout.findViewWithTag("float_ib");

        int drawableID = MKResourceHelper.getResourcesByIdentifier(act, MKResourceHelper.ResourceType.DRAWABLE, "mk_floatlogo_icon");
        floatIb.setBackgroundResource(drawableID);

        wmParams = createWMParames();
        floatWindowManager.addView(floatLayout, wmParams);

        float density = act.getResources().getDisplayMetrics().density;
        final int floatIgSize = (int) (45.0f * density);
        final Display mDisplay = floatWindowManager.getDefaultDisplay();

        floatLayout.setVisibility(View.GONE);
        // Bound to the main looper because the idle thread sends from a background thread and
        // updateViewLayout has to run on the UI thread. On what 10 it pushes a shown button two
        // thirds past its nearer edge: with a 90 px button on a 1080 px screen, a left one goes to
        // x = -60 and a right one to 1050, leaving 30 px visible.
        floatViewIdelHandler = new Handler(act.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int screenWidth = mDisplay.getWidth();
                if (msg.what == 10) {
                    if (wmParams != null && floatWindowManager != null) {
                        if (isShowFloatView()) {
                            if (wmParams.x < screenWidth / 2) {
                                wmParams.x = -floatIgSize * 2 / 3;
                            } else {
                                wmParams.x = screenWidth - floatIgSize / 3;
                            }

                            floatWindowManager.updateViewLayout(floatLayout, wmParams);
                            setFloatMenuDismiss();
                        }
                    }
                }
            }
        };

        // Returns false so the ImageButton's own touch handling still runs after this listener.
        floatIb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        isMoveEvent = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Pausing the idle count while the finger is down stops the button from
                        // being tucked mid-touch.
                        floatViewIdelTime = -2;

                        isMoveEvent = false;
                        downx = event.getX();
                        downy = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        floatViewIdelTime = 1;

                        int screenWidth = mDisplay.getWidth();
                        int screenHeight = mDisplay.getHeight();

                        // A tap first pulls a tucked button fully back on screen on the finger's
                        // side, then opens the user centre.
                        if (!isMoveEvent) {
                            if (event.getRawX() > screenWidth / 2) {
                                if (wmParams.x > screenWidth - floatIgSize) {
                                    wmParams.x = screenWidth - floatIgSize;
                                    floatWindowManager.updateViewLayout(floatLayout, wmParams);
                                }
                                showUserCenter();
                            } else {
                                if (wmParams.x < 0) {
                                    wmParams.x = 0;
                                    floatWindowManager.updateViewLayout(floatLayout, wmParams);
                                }
                                showUserCenter();
                            }

                        } else {
                            // A drag release centres the button on the finger, lifts it if it
                            // would end within one button height of the bottom (a 90 px button
                            // with y above 1830 on a 1920 px screen moves to 1785), then snaps x
                            // to the left or right edge by the half the finger is in.
                            wmParams.x = (int) event.getRawX() - floatIgSize / 2;
                            wmParams.y = (int) event.getRawY() - floatIgSize / 2;

                            if (screenHeight - wmParams.y < floatIgSize) {
                                wmParams.y = screenHeight - floatIgSize * 3 / 2;
                            }

                            if (event.getRawX() > screenWidth / 2) {
                                wmParams.x = screenWidth - floatIgSize;
                            } else {
                                wmParams.x = 0;
                            }

                            floatWindowManager.updateViewLayout(floatLayout, wmParams);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move counts as a drag only once the finger strays more than 20 px from
                        // the down point on either axis; from then on the button follows the
                        // finger, centred under it.
                        if (Math.abs(event.getX() - downx) > 20.0f || Math.abs(event.getY() - downy) > 20.0f) {
                            isMoveEvent = true;

                            wmParams.x = (int) event.getRawX() - floatIgSize / 2;
                            wmParams.y = (int) event.getRawY() - floatIgSize / 2;

                            floatWindowManager.updateViewLayout(floatLayout, wmParams);
                            setFloatMenuDismiss();
                        }

                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * After this, showGameSDKFloatView logs and returns until createGameSDKFloatView runs again.
     */
    public void destroyFloatView() {
        if (floatLayout != null && floatWindowManager != null) {
            if (floatLayout.getParent() != null) {
                floatWindowManager.removeView(floatLayout);
            }
        }

        // The idle thread checks this flag after each sleep and exits on the next wake-up, unless
        // the button is created again before it (createGameSDKFloatView clears the flag).
        isExitSDK = true;
        floatLayout = null;
        floatWindowManager = null;
        wmParams = null;
    }

    /**
     * With isOpen true it shows the button at x = 0 when orentation is 0, otherwise at x equal to
     * the screen width, and at offsetPer of the screen height, e.g. 0.5 on a 1920 px screen gives
     * y = 960. With isOpen false it only hides the view. The idle counter is not reset here.
     */
    public void showGameSDKFloatView(int orentation, double offsetPer, boolean isOpen) {
        if (floatWindowManager == null || floatLayout == null || floatLayout.getParent() == null) {
            Log.e("showFloatView", "show_floatviwe_before_create");
            return;
        }

        if (isOpen) {
            floatLayout.setVisibility(View.VISIBLE);
            Display defaultDisplay = floatWindowManager.getDefaultDisplay();

            int width = defaultDisplay.getWidth();
            int height = defaultDisplay.getHeight();

            if (orentation == 0) {//0:left; otherwise right
                wmParams.x = orentation;
            } else {
                wmParams.x = width;
            }

            // The idle thread is created only while the button is shown, and only when none is
            // running (one ended by destroyFloatView is replaced).
            startFloatViewIdelTime();
            wmParams.y = (int) (height * offsetPer);
            floatWindowManager.updateViewLayout(floatLayout, wmParams);
        } else {
            floatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Besides reporting whether the button is attached and shown, a hidden button sets the idle
     * counter to -2, so counting stays paused after a later show until the next touch release.
     */
    private boolean isShowFloatView() {
        if (floatLayout == null || !floatLayout.isShown()) {
            floatViewIdelTime = -2;
            return false;
        }

        return true;
    }

    /**
     * Each loop sleeps 1.5 s; while the counter is positive and the button shown, it raises the
     * counter, and once it passes 10 sends the tuck message and parks the counter at -2. An
     * InterruptedException is printed and the loop goes on, so only isExitSDK ends the thread.
     */
    private void startFloatViewIdelTime() {
        if (isShowFloatView() && (idelThread == null || !idelThread.isAlive())) {
            idelThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("floatViewIdelTime", "" + floatViewIdelTime);

                    while (true) {
                        try {
                            Thread.sleep(1500);

                            if (isExitSDK) {
                                return;
                            }

                            if (floatViewIdelTime > 0 && isShowFloatView()) {
                                floatViewIdelTime = floatViewIdelTime + 1;

                                if (floatViewIdelTime > 10) {
                                    floatViewIdelHandler.sendEmptyMessage(10);
                                    floatViewIdelTime = -2;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            idelThread.start();
        }
    }

    private void showUserCenter() {
        MKSDK.getInstance().mkCenter();
    }


}
