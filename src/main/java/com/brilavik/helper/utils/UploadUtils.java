/*
 * Uploads local files to an OSS bucket with temporary STS credentials and reports the outcome
 * through IUploadListener. The constructor checks for a stored login token. With a token it
 * appends the user's helper id to the STS URL and builds the client in init; without one it opens
 * LoginActivity and leaves mOss null. Callers build a key with getObjectKey, set a listener, then
 * call asyncUpload, whose result arrives later through SDK callbacks. MySTSGetter is the
 * credential provider the client calls for tokens, and asyncDownloadObject fetches a fixed APK
 * object, saves it and hands it to the installer.
 */
package com.brilavik.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brilavik.helper.application.LiveHelpApplication;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.ui.me.LoginActivity;
import com.brilavik.helper.utils.oss.STSGetter;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ut.device.UTDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {

    /**
     * Both uploads and the APK download address this bucket.
     */
    private final String BUCKET_NAME = "brilavik";      //上传到Bucket的名称
    /**
     * Read from the helper.ossEndpoint system property with a fallback, and also the source of the
     * Host header authority set in init.
     */
    private final String ENDPOINT = System.getProperty("helper.ossEndpoint", "https://oss-cn-beijing.aliyuncs.com");    //地域节点。注：protocol是http/https
    /**
     * Not final because the constructor appends the helper id; the default ends in a slash, so a
     * helper id of 42 becomes the URL's last path segment.
     */
    private String STS_SERVER = System.getProperty("helper.stsServer", "https://api.helper.example/etc/sts/token/");
    /**
     * Null when the constructor found no token, which is why asyncUpload and asyncDownloadObject
     * check it before use.
     */
    private OSS mOss;
    private IUploadListener uploadListener;
    private Context context;
    /**
     * In this class it appears only in the success log, where it is joined with the object key to
     * show the image URL.
     */
    public static final String BASE_IMG_URL = "https://img.helper.example/";
    private List<String> uploadPath = new ArrayList<>();

    public UploadUtils(Context context) {
        this.context = context;
        // TextUtils.isEmpty treats both a null token and an empty token as logged out.
        if (!TextUtils.isEmpty(UserInfo.getToken(context))) {
            STS_SERVER = STS_SERVER + UserInfo.getUserInfo(context).getHelperId();
            Log.i("HttpLog", "==========================STS_SERVER=" + STS_SERVER);
            init();
        } else {
            // No client is built on this branch, so a later asyncUpload fails at once through the
            // listener.
            context.startActivity(new Intent(context, LoginActivity.class));
        }

    }

    private void init() {
        OSSFederationCredentialProvider credentialProvider;    //使用临时授权方式

        // A blank URL falls back to STSGetter's no-arg constructor; otherwise MySTSGetter queries
        // the per-user URL.
        if (STS_SERVER.equals("")) {
            credentialProvider = new STSGetter();
        } else {
            credentialProvider = new MySTSGetter(STS_SERVER);
        }

        ClientConfiguration conf = new ClientConfiguration();   //创建OSSClient实例。

        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒

        conf.setSocketTimeout(15 * 1000); // socket超时，15秒

        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个

        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        // getAuthority keeps the host plus any port of ENDPOINT and drops the scheme and path.
        conf.setIpWithHeader(java.net.URI.create(ENDPOINT).getAuthority()); // Host头，ENDPOINT为IP时需要

        // The client is built with the application context, not with the context passed to the
        // constructor.
        mOss = new OSSClient(LiveHelpApplication.getContext(), ENDPOINT, credentialProvider, conf);
    }

    //key的格式为 android/helper/日期/设备ID/时间戳.扩展名
    public String getObjectKey(String fileName) {
        //日期
        String format = "yyyy/MM/dd";
        // Locale.US keeps the digits Western whatever the device locale is, so the date always
        // yields three year/month/day path segments.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        String date = simpleDateFormat.format(new Date());

        // The extension keeps its dot and starts at the last dot: "photo.jpg" gives ".jpg", while
        // "photo" gives an empty string.
        String extName = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));

        // Milliseconds since the epoch become the file name.
        long timeStamp = new Date().getTime();

        String utdid = UTDevice.getUtdid(context);
        // A plus sign in the device id is written as %2B in the key.
        if (utdid.contains("+")) {
            utdid = utdid.replace("+", "%2B");
        }

        // For example, "photo.jpg" gives android/helper/<yyyy/MM/dd>/<device id>/<millis>.jpg.
        return "android/helper/" + date + "/" + utdid + "/" + String.valueOf(timeStamp) + extName;
    }

    public void asyncUpload(final String objectKey, String path) {
        if (mOss == null) {    // no token: the constructor opened login instead of building the client
            // This failure is reported synchronously, so the listener must already be set for the
            // caller to hear about it.
            if (uploadListener != null) {
                uploadListener.onFail("图片上传失败");
            }
            return;
        }
        // path is a local file path, and the SDK reads that file itself.
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, path);
        // Returns at once; exactly one of the two callbacks below runs when the request ends.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // A null result produces no listener call at all.
                if (result != null) {
                    Log.d("HttpLog", "****onSuccess======UploadSuccess====path=" + BASE_IMG_URL + request.getObjectKey());
                    Log.d("HttpLog", "****onSuccess======ETag=============" + result.getETag());
                    if (uploadListener != null) {
                        // The listener receives the object key, not a full URL.
                        uploadListener.onSuccess(request.getObjectKey());
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Log.i("HttpLog", "****ClientException----RawMessage====" + clientException.getMessage());
                }
                // Either exception may be null, so each one is checked and logged on its own.
                if (serviceException != null) {
                    // 服务异常
                    Log.i("HttpLog", "****ServiceException-----ErrorCode====" + serviceException.getErrorCode());
                    Log.i("HttpLog", "****ServiceException-----RequestId====" + serviceException.getRequestId());
                    Log.i("HttpLog", "****ServiceException-----RawMessage====" + serviceException.getRawMessage());
                }
                // The listener gets the same fixed message whichever exception occurred.
                if (uploadListener != null) {
                    uploadListener.onFail("图片上传失败");
                }
            }
        });
    }

    /**
     * Callbacks read this field when they fire, so replacing it affects uploads that are still in
     * flight.
     */
    public void setUploadListener(IUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * url only gates the call by having to be non-empty; the object fetched is always the fixed
     * key android/helper.apk.
     */
    void asyncDownloadObject( String url ) {
        if ( !TextUtils.isEmpty( url ) && mOss != null ) {
            GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, "android/helper.apk" );
            mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    if ( result != null ) {
                        long length = result.getContentLength();
                        // The byte count divided by 1024 twice gives megabytes, so 5,242,880 bytes
                        // logs 5.0M.
                        Log.i( "HttpLog", "======帮工app下载成功=" + ( (double) length / 1024 / 1024 ) +"M" );
                        // The file is saved under the Pictures folder of external storage, and
                        // mkdirs creates that folder when it is missing.
                        String path = Environment.getExternalStorageDirectory() + "/Pictures/";
                        File fileDir = new File( path );
                        if ( !fileDir.exists() ) {
                            fileDir.mkdirs();
                        }
                        String apkName = "helper.apk";
                        // FileOutputStream truncates, so this replaces any earlier helper.apk at
                        // the same path.
                        File apkFile = new File( path + apkName );
                        byte[] buffer = new byte[2048];
                        int len;
                        // try-with-resources closes both streams if the copy throws partway
                        // through.
                        try ( InputStream inputStream = result.getObjectContent();
                              OutputStream outputStream = new FileOutputStream( apkFile ) ) {
                            // Copies in 2 KB chunks until read returns -1 at the end of the
                            // stream.
                            while ( ( len = inputStream.read( buffer ) ) != -1 ) {
                                outputStream.write( buffer, 0, len );
                            }
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();

                            Log.i( "HttpLog", "==app安装路径=" + path+apkName );
                            // The install starts only after the file has been fully written and
                            // closed.
                            Tools.installApkFile( context, path+apkName );
                        } catch ( IOException e ) {
                            // An I/O error is only logged, and no install starts.
                            e.printStackTrace();
                            Log.i( "HttpLog", "==IOException=" + e.toString() );
                        }
                    }
                }
                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        Log.i( "HttpLog", "=================clientException=" + clientException.toString());
                    }
                    // Download failures are only logged; the caller is not told.
                    if (serviceException != null) {
                        // 服务异常
                        Log.i( "HttpLog", "=================serviceException=" + serviceException.toString());
                    }
                }
            });
        }
    }

    /**
     * As an inner class, its no-arg constructor can read the enclosing instance's STS_SERVER.
     */
    class MySTSGetter extends OSSFederationCredentialProvider {
        private String stsServer;

        MySTSGetter() {
            stsServer = STS_SERVER;
        }

        MySTSGetter(String stsServer) {
            this.stsServer = stsServer;
        }

        @Override
        public OSSFederationToken getFederationToken() {
            OkHttpClient client = new OkHttpClient();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(stsServer).build();
            String responseStr = "";
            try {
                com.squareup.okhttp.Response response = client.newCall(request).execute();

                // A non-success status closes the body and becomes an IOException, so it takes the
                // same null-returning path as network errors.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }

                responseStr = response.body().string();
                Log.i("result", "====OSSFederationToken======= received");
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("result", "====IOException=======" +e.toString());
                return null;
            }
            try {
                // Expects a flat object holding accessKeyId, accessKeySecret, securityToken and
                // expiration; getString throws if any of them is absent.
                JSONObject jsonObject = new JSONObject(responseStr);
                String ak = jsonObject.getString("accessKeyId");
                String sk = jsonObject.getString("accessKeySecret");
                String token = jsonObject.getString("securityToken");
                String expiration = jsonObject.getString("expiration");
                return new OSSFederationToken(ak, sk, token, expiration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * onSuccess is passed the uploaded object key, and onFail a fixed user-facing message.
     */
    public interface IUploadListener{
        void onSuccess(String url);
        void onFail(String msg);
    }

}
