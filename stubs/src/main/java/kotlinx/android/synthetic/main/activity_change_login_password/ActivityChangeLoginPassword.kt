// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_change_login_password.
package kotlinx.android.synthetic.main.activity_change_login_password

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.brilavik.helper.R

/**
 * No view cache here, so every access searches the layout anew, unlike the plugin.
 */
val Activity.back: View get() = findViewById(R.id.back)
val Activity.change: View get() = findViewById(R.id.change)
val Activity.old_login_pwd: EditText get() = findViewById(R.id.old_login_pwd)
val Activity.new_login_password: EditText get() = findViewById(R.id.new_login_password)
val Activity.sure_password: EditText get() = findViewById(R.id.sure_password)
val Activity.show_password_change: CheckBox get() = findViewById(R.id.show_password_change)
val Activity.title_toolbar: TextView get() = findViewById(R.id.title_toolbar)
