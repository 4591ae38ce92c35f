/*
 * Wraps an InputStream and reports progress to an OSS progress callback as single bytes are read,
 * about once per hundredth of totalSize and again when totalSize is reached.
 */
package com.brilavik.helper.utils.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Desc：上传图片监听获取上传的进度
 */

public class ProgressInputStream extends InputStream {
    private InputStream stream;
    private OSSProgressCallback progressCallback;
    private long currentSize = 0;
    private long totalSize;
    private long step = 1;


    public ProgressInputStream(InputStream stream, OSSProgressCallback progressCallback, long totalSize) {
        this.stream = stream;
        this.progressCallback = progressCallback;
        this.totalSize = totalSize;
        // step is totalSize / 100 above 100 bytes and 1 otherwise: 1,000 bytes reports every 10
        // bytes, and 50 bytes reports on each byte.
        if (totalSize > 100L) {
            step = totalSize / 100L;
        }
    }

    @Override
    public int read() throws IOException {
        int read = this.stream.read();

        ++this.currentSize;
        if (this.currentSize % this.step == 0L || this.currentSize == this.totalSize) {
            // The request argument is passed as null.
            this.progressCallback.onProgress(null, this.currentSize, this.totalSize);
        }

        return read;
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }
}
