// Stand-in for Aliyun UTDID (com.ut.device): a per-install id kept in SharedPreferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            // A plain random UUID, not the SDK's own id format.
            utdid = UUID.randomUUID().toString();
            sp.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
