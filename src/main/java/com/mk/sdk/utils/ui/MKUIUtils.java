/*
 * Shared UI helpers for the SDK's activities: sizing a window by orientation, converting between
 * dp and pixels, saving a screenshot into the shared image store, and looking up resource ids by
 * type and name at run time. The two transition methods fetch their slide animations through
 * getResourcesByIdentifier by name, so renaming those anim resources breaks them without a compile
 * error.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MKUIUtils {
    /**
     * Type strings passed to getResourcesByIdentifier; they must match Android resource folder
     * names.
     */
    public static class ResourceType {
        public static String LAYOUT = "layout";
        public static String ID = "id";
        public static String DRAWABLE = "drawable";
        public static String STYLE = "style";
        public static String ANIM = "anim";

    }

    //横屏时占屏幕宽的3/5、高的2/3，竖屏时占满宽度
    @SuppressWarnings("deprecation")
    public static void setWindowSize(Activity activitys) {
        Window window = activitys.getWindow();

        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;

        // Landscape divides before multiplying: on a 1920x1080 screen, 1920/5*3 = 1152 wide and
        // 1080/3*2 = 720 high.
        if (activitys.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            p.width = activitys.getResources().getDisplayMetrics().widthPixels / 5 * 3;
            p.height = activitys.getResources().getDisplayMetrics().heightPixels / 3 * 2;
        } else {
            p.width = activitys.getResources().getDisplayMetrics().widthPixels;
            // The integer division happens before the multiply by 1.3, so a 1920-pixel height
            // gives 1920/3 = 640, then 832 after the cast.
            p.height = (int) (activitys.getResources().getDisplayMetrics().heightPixels / 3 * 1.3);
        }

        window.setAttributes(p);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative input: 7dp at density 1.5
        // gives 10.5 + 0.5, truncated to 11.
        return (int) (dipValue * scale + 0.5f);
    }


    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 25px at density 1.5 gives 16.67 + 0.5, truncated to 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void getandSaveCurrentImage(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        Bitmap Bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        View decorview = activity.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        Bmp = decorview.getDrawingCache();
        saveImageToGallery(activity, Bmp);
    }

    private static void saveImageToGallery(Context context, Bitmap bmp) {
        // 创建保存目录
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "示例工作室");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED take seconds,
        // and the file name uses the seconds value.
        long dateTaken = System.currentTimeMillis();
        long dateSeconds = dateTaken / 1000;
        String fileName = dateSeconds + ".png";
        String filePath = appDir.toString() + File.separator + fileName;
        int width = bmp.getWidth();
        int height = bmp.getHeight();


        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        values.put(Images.Media.DATA, filePath);
        values.put(Images.Media.TITLE, fileName);
        values.put(Images.Media.DISPLAY_NAME, fileName);
        values.put(Images.Media.DATE_TAKEN, dateTaken);
        values.put(Images.Media.DATE_ADDED, dateSeconds);
        values.put(Images.Media.DATE_MODIFIED, dateSeconds);
        values.put(Images.Media.MIME_TYPE, "image/png");
        values.put(Images.Media.WIDTH, width);
        values.put(Images.Media.HEIGHT, height);
        // The row is inserted first so the resolver returns a URI to write the PNG into; a null
        // URI ends the method with nothing written.
        Uri url = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        if (url == null) {
            return;
        }


        OutputStream ous = null;
        try {
            ous = resolver.openOutputStream(url);
            bmp.compress(CompressFormat.PNG, 100, ous);
            ous.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ous != null) ous.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 更新文件大小
        values.clear();
        // Runs after the stream is closed in the finally block, so the length read from filePath
        // covers the written bytes; only the SIZE column of the inserted row is updated.
        values.put(Images.Media.SIZE, new File(filePath).length());
        resolver.update(url, values, null, null);

    }

    public static int getResourcesByIdentifier(Context context, String type, String name) {
        // Gives -1 for an empty name or type and when the lookup throws, while a name that is not
        // found comes back as 0 from getIdentifier, so callers may see either value.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return -1;
        }

        Context applicationContext = context.getApplicationContext();
        try {
            String packageName = applicationContext.getPackageName();
            Resources resources = applicationContext.getResources();
            if (null != resources) {
                return resources.getIdentifier(name, type, packageName);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return -1;
    }

    public static int hgGetLayout(Activity activity, String resstring) {
        // No empty check or exception handling here; an unknown name yields 0.
        return activity.getResources().getIdentifier(resstring,
                "layout", activity.getPackageName());
    }

    public static void showToast(Activity acty, String msg) {
        Toast.makeText(acty, msg, Toast.LENGTH_SHORT).show();
    }

    public static void pushViewAnim(Activity acty) {
        // An unresolved name gives 0, which the platform treats as no animation; this must run
        // right after startActivity or finish to apply to that transition.
        acty.overridePendingTransition(getResourcesByIdentifier(acty, ResourceType.ANIM, "mk_slide_right_in"), getResourcesByIdentifier(acty, ResourceType.ANIM, "mk_slide_left_out"));
    }

    public static void backViewAnim(Activity acty) {
        // Uses the opposite pair of slide animations from pushViewAnim.
        acty.overridePendingTransition(getResourcesByIdentifier(acty, ResourceType.ANIM, "mk_slide_left_in"), getResourcesByIdentifier(acty, ResourceType.ANIM, "mk_slide_right_out"));
    }
}
