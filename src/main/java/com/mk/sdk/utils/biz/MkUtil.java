/*
 * File helpers: readerFile loads a text file into one string, writeTxtFile saves a string as UTF-8
 * under a directory it creates when needed, and isSDMOUNTED reports whether external storage is
 * mounted for reading and writing.
 */
package com.mk.sdk.utils.biz;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class MkUtil {
    /**
     * 读取文本文件
     *
     * @param strFilePath
     * @return 将在文本的每一行读取的内容拼接起来
     */
    public static String readerFile(String strFilePath) {
        StringBuilder result = new StringBuilder();
        File file = new File(strFilePath);
        // A missing path or a directory returns "" with nothing read.
        if (file.exists() && file.isFile()) {
            BufferedReader reader = null;
            FileReader fReader = null;
            try {
                fReader = new FileReader(file);
                reader = new BufferedReader(fReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped, so the lines "a" and "b" come back as "ab"; a read
                    // error keeps the lines read up to that point.
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fReader) {
                        fReader.close();
                    }
                    if (null != reader) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * 根据路径写文件
     *
     * @param jsonstr
     * @param dir     路径
     * @param path   文件
     * @return
     */
    public static boolean writeTxtFile(String jsonstr, String dir, String path) {
        boolean saveResult = false;
        // The file name is joined to dir with the platform separator, so dir "cache" and path
        // "a.json" write "cache/a.json".
        String filePath = dir + File.separator + path;
        try {
            File dirFile = new File(dir);
            //判断目录是否存在，不存在就创建
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // An existing file is overwritten, not appended to; if the directory could not be
            // created, opening the stream throws and the method returns false.
            FileOutputStream fout = new FileOutputStream(filePath);
            try {
                byte[] bytes = jsonstr.getBytes("utf-8");
                fout.write(bytes);
            } finally {
                // The stream is closed even when the write fails, and true is returned only after
                // both the write and the close succeed.
                fout.close();
            }
            saveResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveResult;
    }

    public static boolean isSDMOUNTED() {
        String sdcardState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sdcardState);
    }
}
