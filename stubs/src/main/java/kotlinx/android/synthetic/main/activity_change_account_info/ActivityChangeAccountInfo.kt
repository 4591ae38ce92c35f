// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_change_account_info.
package kotlinx.android.synthetic.main.activity_change_account_info

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brilavik.helper.R

/**
 * Each access calls findViewById again; the plugin caches found views per activity.
 */
val Activity.send_phone_code: TextView get() = findViewById(R.id.send_phone_code)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.change_info: View get() = findViewById(R.id.change_info)
val Activity.card_name: EditText get() = findViewById(R.id.card_name)
val Activity.card_number: EditText get() = findViewById(R.id.card_number)
val Activity.phone_code: EditText get() = findViewById(R.id.phone_code)
val Activity.title_toolbar: TextView get() = findViewById(R.id.title_toolbar)
