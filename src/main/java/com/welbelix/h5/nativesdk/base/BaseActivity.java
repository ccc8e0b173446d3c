/*
 * Base Activity that passes its lifecycle and input callbacks on to the channel SDK held by the
 * GameRoleHolder singleton, and builds a resource helper only when first asked for it. Each
 * override first runs the framework's own handling through super. Only when a channel is present
 * does it then pass the same arguments on, adding this activity where the channel method takes
 * one. onCreate is not overridden, so activity creation is not forwarded by this class.
 */
package com.welbelix.h5.nativesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.h5.nativesdk.util.AppResources;
import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;

public class BaseActivity extends Activity {
    /**
     * Cached helper; null until getResourceHelper first runs.
     */
    private AppResources resourceHelper;

    /**
     * Builds the helper from this activity's resources and package name on the first call and
     * returns that same instance afterwards, so call it only once the activity is attached to its
     * context.
     */
    public final AppResources getResourceHelper() {
        if (resourceHelper == null) {
            resourceHelper = AppResources.create(getResources(), getPackageName());
        }
        return resourceHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The channel is looked up in the singleton on every callback, so a channel set after this
        // activity was created still gets later events; with no channel set, the event ends at the
        // framework.
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Super runs first, so the default back handling, which can finish the activity, happens
        // before the channel is told.
        super.onBackPressed();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onPause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onResume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Forwarded after super so the channel receives the same outState bundle the framework has
        // already written into.
        super.onSaveInstanceState(outState);
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onStop(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onWindowFocusChanged(this, hasFocus);
        }
    }

}
