// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_wait_audit.
package kotlinx.android.synthetic.main.activity_wait_audit

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.brilavik.helper.R

val Activity.back: View get() = findViewById(R.id.back)
val Activity.title_toolbar: TextView get() = findViewById(R.id.title_toolbar)
