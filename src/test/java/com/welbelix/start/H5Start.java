package com.welbelix.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Start command of the program (README): run by Maven's profile, not part of the test run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5Start {
    @Test
    public void start() throws Exception {
        StartRunner.start(com.welbelix.h5.nativesdk.relase.AppLaunchActivity.class, "h5-start");
    }
}
