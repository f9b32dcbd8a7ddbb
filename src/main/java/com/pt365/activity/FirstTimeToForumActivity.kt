/*
 * Lets a user entering the forum for the first time choose a nickname and an identity, then submit
 * them once the agreement is accepted. onCreate sets the layout and status bar, initView fills in
 * a default name and preselects the first identity, and bindListener sends clicks to onClick. The
 * selected flag on each child of layout_forumFirst_identity is the shared state: onClick keeps one
 * child selected and submitInfo reads its label. The last identity child is a FrameLayout whose
 * text is edited through an input dialog.
 */
package com.pt365.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenvilin.pt.delivery.ToastUtils
import com.fenvilin.pt.delivery.BaseActivity
import com.pt365.common.bean.HttpFailedData
import com.fenvilin.pt.delivery.ApiManager
import com.fenvilin.pt.delivery.ApiRequests
import com.fenvilin.pt.delivery.ClickBinder
import com.fenvilin.pt.delivery.ClickableTextHelper
import com.fenvilin.pt.delivery.ClickableTextSpan
import android.support.v4.content.ContextCompat
import com.fenvilin.pt.delivery.InputDialog
import com.fenvilin.pt.delivery.OnLinkClickListener
import com.fenvilin.pt.delivery.R
import com.fenvilin.pt.delivery.ResultSubscriber
import com.fenvilin.pt.delivery.StatusBarUtil
import com.pt365.utils.Util
import kotlinx.android.synthetic.main.activity_first_time_to_forum.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 首次进入贴吧：设置昵称和身份
 */
class FirstTimeToForumActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_time_to_forum)
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), 0f)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        bindListener()
    }

    private fun initView() {
        ClickableTextHelper
                .setText(tv_forumFirst_agreement, tv_forumFirst_agreement.text.toString())
                .addSpan(ClickableTextSpan("贴吧协议", ClickableTextSpan.SpanType.COLOR, ContextCompat.getColor(this, R.color.orangeFontColor), true))
                .setOnLinkClickListener(object : OnLinkClickListener {
                    override fun onLinkClick(clickContent: String) {
                        // Tapping the agreement link toggles the text view's selected state and
                        // opens the "postBar" action URL.
                        tv_forumFirst_agreement.isSelected = !tv_forumFirst_agreement.isSelected
                        ApiRequests.openActionUrl(this@FirstTimeToForumActivity, "postBar", "贴吧协议")
                    }
                }).build()

        val uuid = Util.getUUID()
        // The default name uses the first five characters of the UUID, so a UUID shorter than five
        // characters would make substring throw.
        val replace = uuid.substring(0, 5)
        tv_forumFirst_name.text = getString(R.string.post_user_init_name_holder, replace)
        // post runs after layout, so measuredWidth is already known; the label inside child 7 gets
        // child 1's width as its minimum width.
        layout_forumFirst_identity.post {
            layout_forumFirst_identity.getChildAt(0).isSelected = true
            val minWidth = layout_forumFirst_identity.getChildAt(1).measuredWidth
            val frameLayout = layout_forumFirst_identity.getChildAt(7) as FrameLayout
            val textView = frameLayout.getChildAt(0)
            textView.minimumWidth = minWidth
        }
    }

    private fun bindListener() {
        ClickBinder.bindAll(this,
                tv_forumFirst_agreement,
                btn_forumFirst_editName,
                btn_forumFirst_changeAvatar,
                btn_forumFirst_confirm)

        // Every identity child, including the FrameLayout, gets this listener, so its clicks reach
        // onClick's else branch.
        for (i in 0 until layout_forumFirst_identity.childCount) {
            layout_forumFirst_identity.getChildAt(i).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_forumFirst_changeAvatar -> {//修改头像
            }
            R.id.btn_forumFirst_confirm -> submitInfo()
            R.id.btn_forumFirst_editName -> showInput(1, tv_forumFirst_name.text.toString())
            R.id.tv_forumFirst_agreement -> check_forumFirst_agreement.isChecked = !check_forumFirst_agreement.isChecked
            else -> {
                // Works like a radio group: only the clicked child stays selected, and clicking
                // the last child also opens the type 2 dialog with its current label.
                var isCustomIdentityClick = false
                var customIdentityName = ""
                for (i in 0 until layout_forumFirst_identity.childCount) {
                    val child = layout_forumFirst_identity.getChildAt(i)
                    child.isSelected = child == v
                    if (child.isSelected && i == layout_forumFirst_identity.childCount - 1) {
                        isCustomIdentityClick = true
                        // The cast assumes the last identity child is a FrameLayout whose first
                        // child is a TextView.
                        val frameLayout = child as FrameLayout
                        val tv = frameLayout.getChildAt(0) as TextView
                        customIdentityName = tv.text.toString()
                    }
                }
                if (isCustomIdentityClick) {
                    showInput(2, customIdentityName)
                }
            }
        }
    }

    /**
     * Type 1 edits the nickname and type 2 edits the custom identity label; only type 1 builds a
     * tip.
     */
    private fun showInput(type: Int, content: String) {
        var tipStr = ""
        if (type == 1) {
            val dft = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val now = Date()
            val date = Calendar.getInstance()
            date.time = now
            // Calendar is lenient by default, so the overflowing day rolls into later months; in a
            // non-leap year, January 15 plus 90 becomes April 15.
            date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) + 90)
            try {
                // The format-then-parse round trip gives a date at midnight, and formatting it
                // again fills the tip; on ParseException the tip stays empty.
                val endDate = dft.parse(dft.format(date.time))
                tipStr = getString(R.string.change_nick_tip, dft.format(endDate))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // The dialog callback writes the entered text back to the nickname or to the last identity
        // label, depending on type.
        val dialog = InputDialog(this@FirstTimeToForumActivity, type, content, tipStr) { inputContent ->
            when (type) {
                1 -> tv_forumFirst_name.text = inputContent
                2 -> {
                    val frameLayout = layout_forumFirst_identity.getChildAt(layout_forumFirst_identity.childCount - 1) as FrameLayout
                    val tv = frameLayout.getChildAt(0) as TextView
                    tv.text = inputContent
                }

            }

        }
        dialog.showAtLocation(layout_forumFirst_parent, Gravity.BOTTOM, 0, 0)
    }

    private fun submitInfo() {
        // The agreement checkbox must be checked before anything is sent, and this check runs
        // before the loading indicator appears.
        if (!check_forumFirst_agreement.isChecked) {
            ToastUtils.showToast(this, "请先阅读并同意贴吧协议")
            return
        }
        showLoading()
        // If no identity is selected, an empty string is submitted; otherwise the first selected
        // child with a TextView label wins.
        var currentIdentity = ""
        for (i in 0 until layout_forumFirst_identity.childCount) {
            val child = layout_forumFirst_identity.getChildAt(i)
            // The custom identity is a FrameLayout wrapping a TextView, so its label is read
            // from the first child.
            if (child.isSelected) {
                val label = if (child is FrameLayout) child.getChildAt(0) else child
                if (label is TextView) {
                    currentIdentity = label.text.toString()
                    break
                }
            }
        }

        // Sends the current name, a fixed logo argument and the identity label.
        val uploadLogo = ApiManager.INSTANCE.forumServer.uploadLogo(tv_forumFirst_name.text.toString(), "userLogo_1", currentIdentity)

        ApiRequests.applySchedulers(uploadLogo)
                .subscribe(object : ResultSubscriber<Any>(this) {
                    // On success, loading is dismissed and the screen closes; on failure, loading
                    // is dismissed and the user stays on the screen to retry.
                    override fun onData(data: Any?, errorMsg: String?, token: String?) {
                        dismissLoading()
                        finish()
                    }

                    override fun onFailed(errBean: HttpFailedData?) {
                        dismissLoading()
                    }
                })

    }

    /**
     * super is not called, so the back key does nothing; within this code, the screen closes only
     * through finish after a successful submit.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
