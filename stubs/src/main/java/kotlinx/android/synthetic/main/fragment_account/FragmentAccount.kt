// Stand-in for Kotlin Android Extensions (kotlin-android-extensions): synthetic views of layout fragment_account.
package kotlinx.android.synthetic.main.fragment_account

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.helper.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * view!! throws when the fragment has no view, where the plugin's lookup returns null; nothing is
 * cached.
 */
val Fragment.draw_tv: TextView get() = view!!.findViewById(R.id.draw_tv)
val Fragment.left_img_iv: ImageView get() = view!!.findViewById(R.id.left_img_iv)
val Fragment.right_tv: View get() = view!!.findViewById(R.id.right_tv)
val Fragment.list1_rv: RecyclerView get() = view!!.findViewById(R.id.list1_rv)
val Fragment.refresh1_srl: SmartRefreshLayout get() = view!!.findViewById(R.id.refresh1_srl)
val Fragment.top_in: View get() = view!!.findViewById(R.id.top_in)
val Fragment.bottom_in: View get() = view!!.findViewById(R.id.bottom_in)
val Fragment.amount_left_tv: View get() = view!!.findViewById(R.id.amount_left_tv)
val Fragment.amount_right_tv: TextView get() = view!!.findViewById(R.id.amount_right_tv)
val Fragment.empty_tv: View get() = view!!.findViewById(R.id.empty_tv)
