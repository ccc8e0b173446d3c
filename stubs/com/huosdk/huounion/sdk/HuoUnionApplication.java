/*
 * Stand-in for com.huosdk.huounion.sdk.HuoUnionApplication, the Application base class of the
 * HuoUnion (aiwan channel) SDK, which no registry serves. The channel's application extends it;
 * the stand-in needs no set-up of its own.
 */
package com.huosdk.huounion.sdk;

import android.app.Application;

public class HuoUnionApplication extends Application {
}
