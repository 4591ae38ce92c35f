// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_comment_manger.
package kotlinx.android.synthetic.main.activity_comment_manger

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brilavik.helper.R

val Activity.comment_list: RecyclerView get() = findViewById(R.id.comment_list)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.title_toolbar: TextView get() = findViewById(R.id.title_toolbar)
