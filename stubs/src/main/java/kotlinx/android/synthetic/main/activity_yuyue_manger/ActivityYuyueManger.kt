// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout activity_yuyue_manger.
package kotlinx.android.synthetic.main.activity_yuyue_manger

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.brilavik.helper.R

val Activity.yuyue_list: RecyclerView get() = findViewById(R.id.yuyue_list)
