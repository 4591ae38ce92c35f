/*
 * Uploads a batch of gallery images through OssService and reports each finished upload together
 * with its object key. getInstance keeps one shared instance bound to the first Activity passed
 * in. doUpload(list) builds a fresh OssService and resets the key list. Then, for each content
 * URI, it resolves the file path through MediaStore, derives an "android/" key from the file name,
 * starts the upload and records the key in order. result maps OssService's upload number back to a
 * recorded key and forwards both to the listener from setOnPicUploadFinished, which must be set
 * before any upload completes.
 */
package com.brilavik.helper.utils.oss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.brilavik.helper.application.LiveHelpApplication;

import java.io.File;
import java.util.ArrayList;

public class OssUtils implements OssService.OnUploadFinished {

    @SuppressLint("StaticFieldLeak")
    private static OssUtils single = null;
    private final String bucket;
    private final String endpoint;
    private OssService ossService;
    private Activity content;
    private ArrayList<String> mPicStr;
    private OnUploadPicFinished onUploadFinished;

    /**
     * 单例模式
     */
    public static OssUtils getInstance(Activity content) {
        // Later calls ignore their argument, so the Activity held is always the first one given.
        if ( single == null ) {
            single = new OssUtils( content );
        }
        return single;
    }

    private OssUtils( Activity content ) {
        this.bucket = "dhtest2";
        this.endpoint = "https://oss-cn-beijing.aliyuncs.com";
        this.content = content;
    }

    public void doUpload( ArrayList<String> mPics ) {
        // The list is reset for each batch so that its positions line up with this batch's upload
        // numbers.
        mPicStr = new ArrayList<>();
        // A new client and a new service are built for each batch, which is why the listener is
        // attached again on the next line.
        ossService = initOss( endpoint, mPics );
        ossService.setOnUploadFinished( this );
        for ( int i = 0; i < mPics.size(); i++ ) {
                doUpload( mPics.get( i ) );
            }
    }

    public void doUpload( String mPics ) {
        // Each entry is a content URI string, and its DATA column gives the file's path on disk.
        Uri uri = Uri.parse( mPics );
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = content.getContentResolver().query( uri, proj, null, null, null );
        // Only the first row of the query is read.
        cursor.moveToFirst();
        String picPath = cursor.getString( cursor.getColumnIndex( proj[0] ) );
        cursor.close();
        File file = new File( picPath );
        // The key is "android/" plus the file name, so /storage/DCIM/a.jpg gives android/a.jpg,
        // and two files with the same name map to the same key.
        String imgPath = getImgUrl( picPath );
        ossService.asyncPutImage( imgPath, picPath );
        // result reads this list at num - 1, treating num as a 1-based position in the order the
        // keys were added here.
        mPicStr.add( imgPath );
    }

    private String getImgUrl( String path ) {
        if ( !TextUtils.isEmpty( path ) ) {
            String[] paths = path.split( "/" );
            return "android/" + paths[paths.length - 1];
        }
        return null;
    }

    private OssService initOss( String endpoint, ArrayList<String> mPics ) {
        STSGetter credentialProvider;
        String stsServer = "http://192.168.1.249:4001/sts/token/android";
        // The URL above is non-empty, so the STSGetter(String) branch is the one taken.
        if ( stsServer.equals( "" ) ) {
            credentialProvider = new STSGetter();//这里是客户自己利用STS实现的一个类，已封装
        } else {
            credentialProvider = new STSGetter( stsServer );
        }

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout( 15 * 1000 );
        conf.setSocketTimeout( 15 * 1000 );
        conf.setMaxConcurrentRequest( 5 );
        conf.setMaxErrorRetry( 2 );
        OSSClient ossClient = new OSSClient( LiveHelpApplication.getContext(), endpoint, credentialProvider, conf );
        return new OssService( ossClient, bucket, mPics );
    }

    @Override
    public void result( boolean res, int num ) {
        // num 1 maps to the first recorded key, so num must lie between 1 and the batch size.
        onUploadFinished.result( res, num, mPicStr.get( num - 1 ) );
    }

    public interface OnUploadPicFinished {
        void result( boolean res, int num, String imgUrl );
    }

    public void setOnPicUploadFinished( OnUploadPicFinished onUploadFinished ) {
        this.onUploadFinished = onUploadFinished;
    }
}
