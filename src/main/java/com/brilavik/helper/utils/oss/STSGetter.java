/*
 * Supplies temporary OSS credentials by fetching a JSON token from an STS server over HTTP each
 * time the SDK asks. The no-arg constructor uses a built-in server URL, and the other constructor
 * takes one from the caller. getFederationToken blocks on the request and returns null when the
 * request fails or one of the four expected fields is missing, which leaves the SDK without
 * credentials.
 */
package com.brilavik.helper.utils.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class STSGetter extends OSSFederationCredentialProvider {
    private String stsServer;

    public STSGetter() {
        this.stsServer = "http://192.168.1.249:4001/sts/token/android";
    }

    public STSGetter(String stsServer) {
        this.stsServer = stsServer;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(stsServer).build();

        String responseStr = "";
        try {
            Response response = client.newCall(request).execute();

            // A non-success status closes the body to release the response and becomes an
            // IOException, so it takes the same null return as network errors.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            responseStr = response.body().string();
            Log.i("result", "====OSSFederationToken======= received");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Expects accessKeyId, accessKeySecret, securityToken and expiration at the top level
            // of the JSON object; getString throws JSONException if one is absent.
            JSONObject jsonObj = new JSONObject(responseStr);
            String ak = jsonObj.getString("accessKeyId");
            String sk = jsonObj.getString("accessKeySecret");
            String token = jsonObj.getString("securityToken");
            String expiration = jsonObj.getString("expiration");
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
