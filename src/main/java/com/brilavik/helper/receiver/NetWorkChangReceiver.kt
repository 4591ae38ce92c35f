/*
 * Turns system network broadcasts into NetState events on the default EventBus. A Wi-Fi state
 * change is only logged. A connectivity change posts MOBILE_OK/MOBILE_NO or WIFI_OK/WIFI_NO while
 * connected, depending on availability, and posts NO_CONNECT when not connected. getConnectionType
 * only supplies a label for the disconnect log line.
 */
package com.brilavik.helper.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

import com.brilavik.helper.application.Config
import com.brilavik.helper.eventbus.NetState
import com.brilavik.helper.utils.LogUtils

import org.greenrobot.eventbus.EventBus

class NetWorkChangReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
            // The state defaults to 0 if the extra is missing; it is logged and nothing is posted.
            val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            LogUtils.e("TAG", "wifiState:$wifiState")

        }

        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // If the broadcast has no NetworkInfo extra, nothing is posted.
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.state) {
                    // The when has no else branch, so a connected network of any other type, such
                    // as ethernet, posts no event.
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> if (networkInfo.isAvailable) {
                            EventBus.getDefault().post(NetState(Config.MOBILE_OK))
                        } else {
                            EventBus.getDefault().post(NetState(Config.MOBILE_NO))
                        }
                        ConnectivityManager.TYPE_WIFI -> if (networkInfo.isAvailable) {
                            EventBus.getDefault().post(NetState(Config.WIFI_OK))
                        } else {
                            EventBus.getDefault().post(NetState(Config.WIFI_NO))
                        }
                    }
                } else {
                    // Any state other than CONNECTED counts as a disconnect, whatever the network
                    // type.
                    LogUtils.e("TAG", getConnectionType(networkInfo.type) + "断开")
                    EventBus.getDefault().post(NetState(Config.NO_CONNECT))
                }
            }
        }
    }

    /**
     * Returns a label for mobile or Wi-Fi; any other type gives an empty string, so the log shows
     * only the suffix.
     */
    private fun getConnectionType(type: Int): String {
        var name = ""
        if (type == ConnectivityManager.TYPE_MOBILE) {
            name = "3G网络数据"
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            name = "WIFI网络"
        }
        return name
    }

}
