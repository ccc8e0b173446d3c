/*
 * Stand-in for the ReYun (热云) ad-attribution SDK's ReYunConst, which no package registry serves.
 * Only the member the code calls.
 */
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
