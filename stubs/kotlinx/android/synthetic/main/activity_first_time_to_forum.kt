// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_first_time_to_forum (no compiler plugin under Maven).
package kotlinx.android.synthetic.main.activity_first_time_to_forum

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.fenvilin.pt.delivery.R

/**
 * A missing view throws; the plugin's synthetic property gives null.
 */
val Activity.tv_forumFirst_agreement: TextView get() = findViewById(R.id.tv_forumFirst_agreement)!!
val Activity.tv_forumFirst_name: TextView get() = findViewById(R.id.tv_forumFirst_name)!!
val Activity.layout_forumFirst_identity: ViewGroup get() = findViewById(R.id.layout_forumFirst_identity)!!
val Activity.layout_forumFirst_parent: View get() = findViewById(R.id.layout_forumFirst_parent)!!
val Activity.btn_forumFirst_editName: View get() = findViewById(R.id.btn_forumFirst_editName)!!
val Activity.btn_forumFirst_changeAvatar: View get() = findViewById(R.id.btn_forumFirst_changeAvatar)!!
val Activity.btn_forumFirst_confirm: View get() = findViewById(R.id.btn_forumFirst_confirm)!!
val Activity.check_forumFirst_agreement: CheckBox get() = findViewById(R.id.check_forumFirst_agreement)!!
