/*
 * Serves fixed prompt texts from a static map that is filled once, when the class loads. Lookups
 * never return null: a key without text comes back unchanged.
 */
package com.welbelix.fusionsdk.resource.text;

import java.util.HashMap;
import java.util.Map;

/**
 * FusionSDK 的提示文字，按key取值
 */
public final class StringResource {
    private static final Map<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("fs_init_success", "初始化成功");
        strings.put("fs_init_filed", "初始化失败");
        strings.put("fs_msg_payment_failed", "支付失败");
        strings.put("fs_msg_request_api_failed", "网络请求失败，请稍后重试");
        strings.put("game_update_title_txt", "有新版本");
        strings.put("game_update_version_txt", "版本：");
        strings.put("game_update_size_txt", "大小：");
        strings.put("game_update_confirm_txt", "立即更新");
    }

    private StringResource() {
    }

    /**
     * 没有对应的文字时返回key本身
     */
    public static String getString(String key) {
        String value = strings.get(key);
        // For example, getString("fs_unknown") returns fs_unknown, because no entry exists for
        // that key.
        return value != null ? value : key;
    }
}
