// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_login.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.brilavik.helper.R

/**
 * These lookups repeat findViewById on each access; the plugin caches them instead.
 */
val Activity.show_password: CheckBox get() = findViewById(R.id.show_password)
val Activity.login_to_register: View get() = findViewById(R.id.login_to_register)
val Activity.login_forget_password: View get() = findViewById(R.id.login_forget_password)
val Activity.tv_login: View get() = findViewById(R.id.tv_login)
val Activity.login_account: EditText get() = findViewById(R.id.login_account)
val Activity.login_password: EditText get() = findViewById(R.id.login_password)
