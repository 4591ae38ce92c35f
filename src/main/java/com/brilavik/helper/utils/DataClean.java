/*
 * Both public methods walk the internal and external cache roots recursively: the size is summed
 * from file lengths, and clearing empties both roots but keeps the roots themselves.
 */
package com.brilavik.helper.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存(内部cache与外部cache目录)的大小与清理
 */
public class DataClean {

    public static String getTotalCacheSize(Context context) {
        // Bytes are summed and then divided by 1024, so 1,572,864 bytes is 1536 KB, which fails
        // the first check and prints 1.5MB.
        double kb = (getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir())) / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        if (kb < 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", kb / 1024);
        }
        return String.format(Locale.US, "%.1fGB", kb / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, so its length is counted; a missing or null
        // root counts as 0.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteContents(f);
            // Children are removed before the entry itself so directories are empty when deleted;
            // a failed delete is not reported and the loop continues.
            f.delete();
        }
    }
}
