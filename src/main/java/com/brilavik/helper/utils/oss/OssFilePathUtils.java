/*
 * Maps a file path to a storage key under data/ that keeps only the file name.
 */
package com.brilavik.helper.utils.oss;

import android.text.TextUtils;

/**
 * Desc：生成OSS服务器存储路径
 */

public class OssFilePathUtils {

    private static String filedir = "data/";

    public static String getImgUrl( String path  ) {
        if ( !TextUtils.isEmpty( path ) ) {
            // Splitting on "/" keeps the last segment, so "/sdcard/a/b.png" gives "data/b.png"; an
            // empty or null path returns null.
            String[] paths = path.split( "/" );
            return filedir + paths[paths.length - 1];
        }
        return null;
    }

}
