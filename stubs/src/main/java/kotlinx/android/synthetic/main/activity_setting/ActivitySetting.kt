// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_setting.
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.brilavik.helper.R

/**
 * Each property runs findViewById on every access, whereas the plugin keeps found views in a
 * per-activity cache.
 */
val Activity.login_password_setting: View get() = findViewById(R.id.login_password_setting)
val Activity.pay_password: View get() = findViewById(R.id.pay_password)
val Activity.receive_goods_address: View get() = findViewById(R.id.receive_goods_address)
val Activity.clear_memory: View get() = findViewById(R.id.clear_memory)
val Activity.show_memory: TextView get() = findViewById(R.id.show_memory)
val Activity.service_xieyi: View get() = findViewById(R.id.service_xieyi)
val Activity.quick_account_bound: View get() = findViewById(R.id.quick_account_bound)
val Activity.user_info_manger: View get() = findViewById(R.id.user_info_manger)
val Activity.login_out: View get() = findViewById(R.id.login_out)
val Activity.check_version: View get() = findViewById(R.id.check_version)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.current_version_name: TextView get() = findViewById(R.id.current_version_name)
val Activity.title_toolbar: TextView get() = findViewById(R.id.title_toolbar)
