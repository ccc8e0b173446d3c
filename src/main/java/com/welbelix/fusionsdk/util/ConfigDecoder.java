/*
 * Returns the config content unchanged, so callers get exactly the text passed in, null included.
 */
package com.welbelix.fusionsdk.util;

/**
 * 配置文件 mk_fusionsdk_config 的内容是明文json，原样返回
 */
public class ConfigDecoder {
    public static String decode(String content) {
        return content;
    }
}
