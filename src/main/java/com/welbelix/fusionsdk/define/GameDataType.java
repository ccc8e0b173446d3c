/*
 * Maps a submitted metric name to one of five routing codes by checking four fixed name arrays in
 * order: fusion, attach, BI, then contains. The first match wins, and a name found in none of them
 * gives UNKNOWN_TYPE.
 */
package com.welbelix.fusionsdk.define;

/**
 * 游戏提交数据(metric)的去向，见 SdkFlowHelper.submitGameData
 */
public final class GameDataType {
    /** 未知的 metric，不做处理 */
    public static final int UNKNOWN_TYPE = 0;
    /** 角色数据，提交到 FusionSDK 后台 */
    public static final int FUSION_TYPE = 1;
    /** 渠道额外数据，只交给渠道(adapter)，调试时弹出提示框 */
    public static final int ATTACH_TYPE = 2;
    /** Bi数据，上报到Bi */
    public static final int BI_TYPE = 3;
    /** 既提交到 FusionSDK 后台，也上报到Bi */
    public static final int CONTAINS_TYPE = 4;

    /**
     * No name appears in more than one array, so the check order does not change any result at
     * present.
     */
    private static final String[] FUSION_METRICS = {"selectServer", "startGame", "levelUp", "logout"};
    private static final String[] ATTACH_METRICS = {"vipChange"};
    private static final String[] BI_METRICS = {"loadingCDNResError"};
    private static final String[] CONTAINS_METRICS = {"createRole"};

    private GameDataType() {
    }

    /**
     * Matching is exact and case-sensitive: "StartGame" gives UNKNOWN_TYPE. A null metric never
     * equals any entry, so it also gives UNKNOWN_TYPE.
     */
    public static int getDataType(String metric) {
        if (contains(FUSION_METRICS, metric)) {
            return FUSION_TYPE;
        }
        if (contains(ATTACH_METRICS, metric)) {
            return ATTACH_TYPE;
        }
        if (contains(BI_METRICS, metric)) {
            return BI_TYPE;
        }
        if (contains(CONTAINS_METRICS, metric)) {
            // For example, "createRole" returns 4, which sends the data both to the FusionSDK
            // backend and to BI.
            return CONTAINS_TYPE;
        }
        return UNKNOWN_TYPE;
    }

    private static boolean contains(String[] metrics, String metric) {
        for (String m : metrics) {
            // Each call is a linear scan of one small array, calling equals on the array entry so
            // that a null metric cannot throw.
            if (m.equals(metric)) {
                return true;
            }
        }
        return false;
    }
}
