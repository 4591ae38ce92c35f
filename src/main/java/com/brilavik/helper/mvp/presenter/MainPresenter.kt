/*
 * Runs the AMap location client for the main screen and acts on each position fix. startLocation
 * builds a high-accuracy client that reports every 10 seconds to onLocationChanged. On a good fix,
 * that method writes the district, address, adcode and coordinates into the shared Config fields,
 * and it hands the fix to commitHelper when a token is stored. commitHelper uploads the position
 * only when the user's work flag is "1". attachView must run before startLocation, since the
 * client and the token lookup use the base presenter's context, and destroyLocation stops and
 * releases the client.
 */
package com.brilavik.helper.mvp.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.brilavik.helper.application.Config
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.mvp.view.MainView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.smarttop.library.utils.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainPresenter : BasePresenter<MainView>(), AMapLocationListener {
    private lateinit var mContext : Context
    /**
     * Null until startLocation runs, and null again after destroyLocation, which finds the running
     * client through this field.
     */
    private var mLocationClient: AMapLocationClient? = null

    /**
     * Only delegates to the base presenter, which supplies the context used to build the location
     * client and to read the token.
     */
    override fun attachView(view: MainView, context: Context) {
        super.attachView(view, context)
    }

    /**
     * The argument is kept for commitHelper, while the client itself is built from the base
     * presenter's context, so attachView must have run first. A client from an earlier call is
     * released first; destroyLocation releases the last one.
     */
    fun startLocation(mContext: Context) {
       this.mContext = mContext
        destroyLocation()
        // The local copy is non-null, so the setup calls below need no safe calls; storing it in
        // the field at once lets destroyLocation release it later.
        var mLocationClient = AMapLocationClient(context)
        this.mLocationClient = mLocationClient
        var mLocationOption = AMapLocationClientOption()
        //异步获取定位结果
        mLocationClient.setLocationListener(this)

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔,单位毫秒
        mLocationOption.interval = 10000L
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

        //启动服务，并开始定位
        mLocationClient.startLocation()
    }

    fun destroyLocation() {
        // With no client this does nothing; otherwise the client stops and is released, and
        // clearing the field keeps a second call from destroying it twice.
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    @SuppressLint("SimpleDateFormat")
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // An error code of 0 marks a usable fix; any other code only logs the code and its
            // text, and leaves Config unchanged.
            if (amapLocation.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容
                amapLocation.locationType//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.latitude//获取纬度
                amapLocation.longitude//获取经度
                amapLocation.accuracy//获取精度信息
                Config.DISTRICT = amapLocation.district
                Config.ADDRESS = amapLocation.address
                Config.ADCODE = amapLocation.adCode
                AMapUtils.calculateLineDistance(
                        LatLng(Config.LAT, Config.LON), LatLng(amapLocation.latitude, amapLocation.longitude))
                // The upload is attempted only when a token is stored. The token check uses the
                // base context, while commitHelper gets the context saved by startLocation.
                if (!TextUtils.isEmpty(UserInfo.getToken(context))) {
                    commitHelper(mContext,amapLocation)
                }
                // Config keeps the previous coordinates until this point, so a failed fix leaves
                // the last good position in place.
                Config.LAT = amapLocation.latitude
                Config.LON = amapLocation.longitude
                LogUtil.e("定位地址帮工端",amapLocation.address)
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表
                LogUtil.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.errorCode + ", errInfo:"
                        + amapLocation.errorInfo);
            }
        }

    }

    private fun commitHelper(mContext: Context,amapLocation: AMapLocation) {
        var userinfo = UserInfo.getUserInfo(mContext)
        // Any work flag other than the exact string "1", including null, ends the call without a
        // request.
        if (userinfo.getIsWork() != "1") return
        val map = mutableMapOf<String, Any>()
        val adCode = amapLocation.adCode

        map["adCode"] = adCode
        map["latitude"] = amapLocation.latitude
        map["longitude"] = amapLocation.longitude
        // Both the result and any error are ignored. A failed upload is silent, and the next good
        // fix about 10 seconds later tries again.
        ApiServiceManager.getInstance().getApiServices(context).commitHelper(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> },
                        { e -> }
                )
    }

}
