// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_crop_image (no compiler plugin under Maven).
package kotlinx.android.synthetic.main.activity_crop_image

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.fenvilin.pt.delivery.R

/**
 * Not cached, and a missing view throws at once.
 */
val Activity.view_cropImage_avatar: View get() = findViewById(R.id.view_cropImage_avatar)!!
val Activity.pager_cropImage: ViewPager get() = findViewById(R.id.pager_cropImage)!!
val Activity.btn_cropImage_confirm: TextView get() = findViewById(R.id.btn_cropImage_confirm)!!
val Activity.btn_cropImage_cancel: View get() = findViewById(R.id.btn_cropImage_cancel)!!
val Activity.btn_cropImage_giveUp: View get() = findViewById(R.id.btn_cropImage_giveUp)!!
