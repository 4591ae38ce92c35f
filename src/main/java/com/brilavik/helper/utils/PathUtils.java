/*
 * Starts the camera or gallery for a picture, turns a returned Uri into a file path, and shrinks
 * an image into a JPEG in the cache directory. takePhoto keeps the target path in a static field
 * so the result handler can read it after the camera returns. compressImg reports through an
 * optional listener and an in-app local broadcast.
 */
package com.brilavik.helper.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 拍照(请求码100)、相册选图(请求码101)与图片压缩
 */
public class PathUtils {

    /**
     * Static, so one path is shared by all instances and is overwritten by each takePhoto call.
     */
    public static String sCameraImgPath = "";
    private ICompressListener iCompressListener;

    public void takePhoto(Context context) {
        // The file is named by the current time in milliseconds under the app's external Pictures
        // directory. The context must be an Activity, or the later cast throws.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        sCameraImgPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setClipData(ClipData.newRawUri("", uri));
        ((Activity) context).startActivityForResult(intent, 100);
    }

    public void selectPhoto(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, 101);
    }

    /**
     * Returns an empty string for a null Uri, or when the content query gives no cursor or no row.
     * File Uris skip the query and return their path.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public void setICompressListener(ICompressListener iCompressListener) {
        this.iCompressListener = iCompressListener;
    }

    /**
     * 压缩成较小的JPEG后在应用内广播"cn.fcw.upload":成功type为1并带path,失败type为0
     */
    public void compressImg(Context context, String path) {
        // The listener runs before the broadcast, and only on success.
        String newPath = compress(context, path);
        Intent intent = new Intent("cn.fcw.upload");
        if (newPath == null) {
            intent.putExtra("type", 0);
        } else {
            if (iCompressListener != null) {
                iCompressListener.uploadCompressImg(newPath);
            }
            intent.putExtra("type", 1);
            intent.putExtra("path", newPath);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private String compress(Context context, String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Samples by the longer side divided by 1280, with a floor of 1. A 4000x3000 photo gives
        // 3, and a 1000-pixel image gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Each call writes a new time-named file into the cache directory. A write failure returns
        // null, which compressImg turns into a type 0 broadcast.
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public interface ICompressListener {
        void uploadCompressImg(String path);
    }
}
