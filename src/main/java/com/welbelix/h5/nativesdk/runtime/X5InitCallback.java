/*
 * Pre-initialisation callback for the X5 WebView core. It logs when the core and the view finish
 * initialising. When view initialisation fails, it posts the failure together with a device
 * description through the crash reporter's InnerApi.
 */
package com.welbelix.h5.nativesdk.runtime;

import android.os.Build;

import com.welbelix.h5.nativesdk.util.Logger;
import com.tencent.bugly.crashreport.inner.InnerApi;
import com.tencent.smtt.sdk.QbSdk;

final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public final void onCoreInitFinished() {
        Logger.debug("initX5Environment onCoreInitFinished");
    }

    @Override
    public final void onViewInitFinished(boolean success) {
        if (success) {
            Logger.debug("initX5Environment onViewInitFinished success");
        } else {
            Logger.error("initX5Environment onViewInitFinished failed");
            // device description reported along with the failure
            String info = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.HARDWARE + "/" + Build.ID + "/" +
                    Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
            try {
                // The post runs asynchronously; any exception it throws is only logged, so the
                // failure never propagates out of this callback.
                InnerApi.postU3dCrashAsync("initX5Environment", "onViewInitFinished failed", info);
            } catch (Exception exception) {
                Logger.logError(exception.getMessage(), exception);
            }
        }
    }
}
