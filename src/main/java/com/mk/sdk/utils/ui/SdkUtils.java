/*
 * Captures a view as a bitmap and writes bitmaps as JPEG files under a directory on external
 * storage. snapShotWithStatusBarAndSave chains the two steps: snapShotWithStatusBar copies the
 * view's drawing cache, then saveBitmap2SDcard checks that external storage is mounted before
 * creating the directory and writing the file.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdkUtils {

    /**
     * 判断SD卡是否挂载
     */
    public static boolean isSDMOUNTED() {
        return android.os.Environment.MEDIA_MOUNTED.equals(
                android.os.Environment.getExternalStorageState());
    }

    /**
     * 保存bitmap到SDcard
     *
     * @param activity 上下文
     * @param mBitmap  要保存的Bitmap
     * @param path     保存到SDcard的地方
     * @param filename 文件名
     */

    public static boolean saveBitmap2SDcard(Activity activity,
                                            Bitmap mBitmap, String path, String filename) {
        boolean isSaveSuccess = false;
        // When storage is not mounted nothing is written and false is returned.
        if (isSDMOUNTED()) {
            File appDir = new File(android.os.Environment
                    .getExternalStorageDirectory() + File.separator + path);
            if (!appDir.exists()) {
                appDir.mkdirs();// 创建文件夹
            }
            File file = new File(appDir, filename);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 20 keeps files small at a large cost in detail; the result is
                // whether compression succeeded, and an IOException leaves it false.
                boolean compressed = mBitmap.compress(CompressFormat.JPEG, 20, fos);
                fos.flush();
                isSaveSuccess = compressed;
            } catch (IOException e) {
                // 保存失败时返回false
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    // A failure to close also reports false, even when compression succeeded.
                    isSaveSuccess = false;
                }
            }
        }
        return isSaveSuccess;
    }

    /**
     * 截取View的快照
     *
     * @param activity 上下文
     * @return Bitmap 截取到的位图数据
     */
    public static Bitmap snapShotWithStatusBar(Activity activity, View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        int width = view.getWidth();
        int height = view.getHeight();
        // Copies the cached image cropped to the view's current size, so the returned bitmap stays
        // valid after the cache is destroyed on the next line.
        Bitmap bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        view.destroyDrawingCache();
        return bp;
    }

    /**
     * 截图并保存
     *
     * @param activity 上下文
     * @param path     保存到SDcard的地方
     * @param filename 文件名
     * @return true保存成功，false保存失败
     */
    public static boolean snapShotWithStatusBarAndSave(Activity activity, View vew,
                                                       String path, String filename) {
        Bitmap bitmap = snapShotWithStatusBar(activity, vew);
        return saveBitmap2SDcard(activity, bitmap, path, filename);
    }

}
