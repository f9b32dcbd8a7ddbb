/*
 * Runs the screen where a user withdraws money to a bank card. It reads the available balance and
 * the launch mode from the Intent, then loads the last-used card and the withdrawal rules from the
 * server, and lets the user edit the card, the amount and a remark. Card number, bank name and
 * remark are kept in fields. Either queryLastWithdrawal or the card dialog callbacks fill them,
 * and the submit requests read them later. checkAndSubmit validates the form and picks one of
 * three submit paths from fromPage and the saved userFlag preference. Each path blocks a second
 * tap with its own boolean flag, which its request callbacks clear.
 */
package com.pt365.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pt365.common.http.HttpAddressValues
import com.fenvilin.pt.delivery.ApiRequestParams
import com.fenvilin.pt.delivery.ApiRequests
import com.fenvilin.pt.delivery.AlertUtils
import com.fenvilin.pt.delivery.AppConfig
import com.fenvilin.pt.delivery.BankCardInfoDialog
import com.fenvilin.pt.delivery.BaseActivity
import android.support.v4.content.ContextCompat
import com.fenvilin.pt.delivery.ConstantPrefs
import com.fenvilin.pt.delivery.JsonCallback
import com.fenvilin.pt.delivery.R
import kotlin.text.Regex
import com.fenvilin.pt.delivery.StringUtil
import com.fenvilin.pt.delivery.ToastUtils
import java.math.BigDecimal
import java.text.DecimalFormat

class WithdrawDepositBankActivity : BaseActivity() {

    /**
     * Launch mode from the "from" extra. The value "3" sends submission to updateWithdrawCash
     * instead of creating a new withdrawal.
     */
    private var fromPage: String? = null
    /**
     * Set while an addWithdrawCash request is in flight, so further taps return early. That
     * request's error and finished callbacks clear it.
     */
    private var isUpdatedDouble: Boolean = false
    /**
     * Same guard for addFullWithdrawCash, cleared in its success and error callbacks.
     */
    private var isFullDouble: Boolean = false

    /**
     * Withdrawal limit and count already used, both strings from the rule object.
     * queryLastWithdrawal compares them as integers to choose which rule message to show.
     */
    var limitTimes: String? = null
    var useTimes: String? = null
    var message3: String? = null
    /**
     * Last four characters of accountNumber, shown in tvbank. It keeps its previous value when a
     * new number is shorter than four characters.
     */
    var accountNumberCut: String? = null  //截取银行卡尾号
    /**
     * Identifies the existing withdrawal; only updateWithdrawCash sends it.
     */
    var tradeId: String? = null
    var cashAccount: String? = null
    /**
     * Filled from the cashAccount field of the last-withdrawal response.
     */
    var cashAccountNumber: String = ""

    /**
     * Guard for updateWithdrawCash, cleared when that request succeeds or fails.
     */
    private var isDouble: Boolean = false//用于防抖动
    /**
     * Available amount from the Intent, or empty when the extra is absent. When empty, both the
     * text watcher hint and the over-balance check in checkAndSubmit are skipped.
     */
    var withdraw: String = ""
    /**
     * Sent as empRemark by every submit path. It stays empty until the remark dialog returns.
     */
    var remark: String = ""
    /**
     * Card number with spaces removed when set from the dialog. Together with bankName it is sent
     * by all three submit paths.
     */
    var accountNumber: String = ""
    var bankName: String = ""

    /**
     *修改银行卡信息的相关接口
     * 1查询最近一条银行卡信息的接口  （银行卡弹框相关、上一次的提现金额）
     * 2修改最近一条银行卡信息 updateWithdrawCash
     * 3添加银行卡信息提现 addWithdrawCash
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_deposit_bank)
        fromPage = intent.getStringExtra("from")
        withdraw = intent.getStringExtra("withdraw") ?: ""
        tradeId = intent.getStringExtra("tradeId")
        cashAccount = intent.getStringExtra("cashAccount")
        /**
         * 可提现金额
         */
        if (StringUtil.isNotEmpty(withdraw)) {
            // Shows the balance with two fixed decimals, so withdraw "12.5" is displayed as
            // "￥12.50". BigDecimal keeps the decimal text exact before formatting.
            var df = DecimalFormat("0.00")//格式化小数
            val add = BigDecimal(withdraw)
            var s = df.format(add)//返回的是String类型的
            findViewById<TextView>(R.id.cost).text = "￥" + s
        }
        setupListeners()
        /**
         * 查询最近一条银行卡信息的接口  （银行卡弹框相关、上一次的提现金额）
         */
        queryLastWithdrawal()
    }

    /**
     * Wires every interactive view. Each handler looks up its views with findViewById when the
     * event fires, so this must run after setContentView.
     */
    private fun setupListeners() {
        initTitle_V2("提现到银行卡")
        // Copies the raw withdraw string into the amount field. The text watcher below then trims
        // any third decimal digit, so "10.005" ends up as "10.00".
        findViewById<TextView>(R.id.tvAll).setOnClickListener {
            findViewById<EditText>(R.id.editTextCost).setText(withdraw)
        }
        // EditText控件的监听
        findViewById<EditText>(R.id.editTextCost).addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including edits it makes itself. Deleting from s re-enters
            // this method, so a pasted "1.2345" loses one digit per pass until two decimals
            // remain.
            override fun afterTextChanged(s: Editable) {
                // The over-balance hint changes only when both the field and withdraw are
                // non-empty. An unparsable entry counts as 0.0 and hides the hint. Emptying the
                // field leaves the hint as it was.
                if (StringUtil.isNotEmpty(findViewById<EditText>(R.id.editTextCost).text.toString()) && StringUtil.isNotEmpty(withdraw)) {
                    if ((findViewById<EditText>(R.id.editTextCost).text.toString().toDoubleOrNull() ?: 0.0) > withdraw.toDouble()) {
                        findViewById<TextView>(R.id.tipmore).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tipmore).visibility = View.GONE
                    }
                }

                // The decimal rules below edit the Editable directly. A leading dot is removed
                // only once two or fewer characters follow it. So ".123" first loses its 3, and
                // the re-entered pass on ".12" drops the dot, leaving "12".
                val temp = s.toString()
                //首先查找小数点的位置
                val posDot = temp.indexOf(".")
                if (posDot < 0) {
                    return
                }
                //只要后两位小数
                if (temp.length - posDot - 2 > 1) {
                    // More than two characters follow the dot. For example, "12.345" has posDot 2
                    // and 6-2-2 = 2 > 1, so the character at index 5 is removed, giving "12.34".
                    s.delete(posDot + 3, posDot + 4)
                    ToastUtils.showToast(this@WithdrawDepositBankActivity,"小数点后两位")
                } else if (posDot == 0) {
                    //如果第一位是.则删除
                    s.delete(posDot, posDot + 1)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        /**
         * //提交按钮
         */
        findViewById<LinearLayout>(R.id.btn_sumbit).setOnClickListener {
            checkAndSubmit()
        }

        /**
         * 点击银行卡信息
         */
        findViewById<RelativeLayout>(R.id.frameLayout2).setOnClickListener {
            // Opens the card editor pre-filled with the current accountNumber and bankName. The
            // chosen values overwrite both fields and switch the card area to the filled style,
            // the same way queryLastWithdrawal does for a loaded card.
            val bankCardDialog = BankCardInfoDialog(this)
            bankCardDialog.setChooseCallBack(object : BankCardInfoDialog.ChooseInfoCallBack {
                override fun chooseBtn(banknum: String, bankname: String, checked: Boolean) {
                    // Spaces are stripped before storing. For example, "6222 0000 1111" becomes
                    // "622200001111", and accountNumberCut becomes "1111".
                    accountNumber = banknum.replace(" ", "")
                    bankName = bankname
                    //获取银行卡尾号
                    if (banknum.length >= 4) {
                        accountNumberCut = accountNumber.substring(accountNumber.length - 4)
                    }
                    findViewById<TextView>(R.id.tvbank).text = "${bankname}（尾号${accountNumberCut}）"
                    // Here the holder name comes from AppConfig.cavalierName, not from the
                    // server's userRealname used in queryLastWithdrawal.
                    findViewById<TextView>(R.id.tvName).text = maskName(AppConfig.cavalierName)
                    findViewById<LinearLayout>(R.id.ly_cardInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvfinish).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_change).text = "修改"
                    findViewById<ImageView>(R.id.img_cardLogo).setBackgroundResource(
                        R.drawable.icon_bankcard_white
                    )
                    findViewById<RelativeLayout>(R.id.frameLayout2).setBackgroundResource(R.drawable.bg_bankcard)
                    findViewById<ImageView>(R.id.imgenter).setBackgroundResource(R.drawable.icon_more_white)
                    bankCardDialog.dismiss()
                }
            })
            //给银行卡信息赋值
            bankCardDialog.setCardInfo(accountNumber, bankName, true)
            // This handler passes true, while the first-time prompt opened by queryLastWithdrawal
            // passes false.
            bankCardDialog.setChangeBtn(true)
            bankCardDialog.show()
        }

        //备注
        findViewById<TextView>(R.id.btn_addRemark).setOnClickListener {
            // Creates a new remark dialog on each tap. Its callback copies reason into remark,
            // shows it on the button with the edit icon to the right, and closes the dialog.
            val remarkDialog = DialogRemark()
            /**
             * 弹框的内容转换过来
             */
            remarkDialog.setChooseCallBack(object : DialogRemark.ChooseCallBack {
                override fun chooseBtn(errorCode: String) {
                    remark = "${remarkDialog.reason}"
                    if (remark != null) {
                        findViewById<TextView>(R.id.btn_addRemark).text = "备注：$remark"
                        findViewById<TextView>(R.id.btn_addRemark).setTextColor(
                            ContextCompat.getColor(
                                this@WithdrawDepositBankActivity,
                                R.color.grayFontColor_666666
                            )
                        )
                        val drawable: Drawable = ContextCompat.getDrawable(
                            this@WithdrawDepositBankActivity,
                            R.drawable.icon_edit_new
                        )!!
                        findViewById<TextView>(R.id.btn_addRemark).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            drawable,
                            null
                        )
                        findViewById<TextView>(R.id.btn_addRemark).setCompoundDrawablePadding(5)
                    }
                    remarkDialog.dismiss()
                }
            })
            // Pre-fills the dialog with the saved remark whenever the button shows any text.
            if (StringUtil.isNotEmpty(findViewById<TextView>(R.id.btn_addRemark).text.toString())) {
                remarkDialog.setReason(remark)
            }
            remarkDialog.show(supportFragmentManager, "DialogRemark")
        }
    }

    /**
     * 填写提现信息 验证并提交
     */
    private fun checkAndSubmit() {
        // Checks run in order and stop at the first failure. A card must be shown in tvbank, an
        // amount must be entered, and the amount must not exceed withdraw. Only a loaded or chosen
        // card fills tvbank.
        if (StringUtil.isEmpty(findViewById<TextView>(R.id.tvbank).text.toString())) {
            AlertUtils.showAlert(this, "请先完善银行账户信息")
            return
        }
        if (StringUtil.isEmpty(findViewById<EditText>(R.id.editTextCost).text.toString())) {
            AlertUtils.showAlert(this, "请输入提现金额")
            return
        }
        if (StringUtil.isNotEmpty(findViewById<EditText>(R.id.editTextCost).text.toString()) && StringUtil.isNotEmpty(withdraw)) {
            if (findViewById<EditText>(R.id.editTextCost).text.toString().toDouble() > withdraw.toDouble()) {
                AlertUtils.showAlert(this, "输入金额超出最大可提现金额")
                return
            }
        }
        /**
         * fromPage=="3"
         * 跳转过来的
         */
        if ("3" == fromPage) { //修改提现金额
             // Updates the existing withdrawal identified by tradeId instead of creating one. The
             // entered amount is not sent on this path.
             updateWithdrawCash()  //updateWithdrawCash
        } else {
            // Otherwise the saved userFlag picks the path. "1702" asks for the withdrawal note
            // first, and "1701" submits directly through addFullWithdrawCash. Any other or missing
            // flag submits nothing.
            if ("1702" == ConstantPrefs.getPrefString(this, "userFlag")) {
                requestWithdrawalsNote()
            } else if ("1701" == ConstantPrefs.getPrefString(this, "userFlag")) {
                addFullWithdrawCash()
            }
        }
    }

    /**
     * 查询提现说明，有提示时弹框确认后再提交提现
     */
    private fun requestWithdrawalsNote() {
        // Sends the entered amount so the server can return a notice for it. On errorcode 100, a
        // non-empty messageColorText means the user must confirm in PartDialogMyWallet before
        // addWithdrawCash runs. Otherwise addWithdrawCash runs at once.
        var params = ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/withdrawalsNote.do")
        params.addBodyParameter("withdrawAccount", findViewById<EditText>(R.id.editTextCost).text.toString())
        ApiRequests.postRequestFromActivity(this, params, object : JsonCallback(this, params) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                // Stops when the base JsonCallback reports canContinue as false; obj is read only
                // after this check.
                if (!canContinue) return
                val errorcode = obj.getInteger("errorcode")
                if (errorcode != null && 100 == errorcode) {
                    val data = obj.getJSONObject("data")
                    var messageColorText = data.getString("messageColorText")
                    var messageColor = data.getString("messageColor")
                    var message = data.getString("message")
                    if (StringUtil.isNotEmpty(messageColorText)) {
                        val colorMessageDialog = PartDialogMyWallet(this@WithdrawDepositBankActivity, messageColorText, message, messageColor)
                        colorMessageDialog.showDialog()
                        colorMessageDialog.setonClickCallBack(object : PartDialogMyWallet.onClickCallBack {
                            override fun onCallBack() {
                                addWithdrawCash()
                            }
                        })
                    } else {
                        addWithdrawCash()
                    }

                } else {
                    // Any other errorcode shows the server's message and submits nothing.
                    AlertUtils.showAlert(this@WithdrawDepositBankActivity, obj.getString("message"))
                }
            }

            override fun onFinished() {
                super.onFinished()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
            }
        })
    }

    /**
     * 隐藏姓名，中间部分替换成*
     */
    private fun maskName(inString: String): String? {
        // Keeps the first and last characters and replaces the middle with one asterisk, matching
        // the middle text as a regex. "AB" gives "A*", "ABC" gives "A*C" and "ABCD" gives "A*D". A
        // one-character name comes back unchanged, and an empty one yields null.
        var masked: String? = null
        val chars = inString.toCharArray()
        if (chars.size == 1) {
            masked = inString
        }
        if (chars.size == 2) {
            masked = Regex(inString.substring(1)).replace(inString, "*")
        }
        if (chars.size > 2) {
            masked = Regex(inString.substring(1, chars.size - 1)).replace(inString, "*")
        }
        return masked
    }

    /**
     * 银行卡和证件号替换成＊
     */
    fun hideId(input: String?): String? {
        // Replaces characters 4 to 13 with four asterisks, e.g. "0123456789012345" becomes
        // "0123****45". StringBuilder.replace clamps the end to the length, so a 10-character
        // input becomes its first four plus "****". Input shorter than four characters makes
        // replace throw.
        val sb = StringBuilder(input)
        sb.replace(4, 14, "****")
        return sb.toString()
    }

    /**
     * 查询最近一条银行卡信息的接口  （银行卡弹框相关、上一次的提现金额）
     * queryLastWithdrawal
     */
    private fun queryLastWithdrawal() {
        // Posts without body parameters. The response carries the last used card and the
        // withdrawal rules.
        var params = ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/queryLastWithdrawal.do")

        ApiRequests.postRequestFromActivity(this, params, object : JsonCallback(this, params) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                if (!canContinue) return

                val errorcode = obj.getInteger("errorcode")
                if (errorcode != null && 100 == errorcode) {
                    val data = obj.getJSONObject("data")
                    // A non-null bankName means a previous card exists. Its data fills the fields
                    // the submit paths read, and the card area switches to the filled style.
                    // Otherwise the gray empty style is shown and tvbank stays as laid out.
                    if (data.getString("bankName") != null) {
                        findViewById<LinearLayout>(R.id.ly_cardInfo).visibility = View.VISIBLE
                        bankName = data.getString("bankName")
                        accountNumber = data.getString("accountNumber")
                        if (accountNumber.length >= 4) {
                            accountNumberCut = accountNumber.substring(accountNumber.length - 4)
                        }
                        findViewById<TextView>(R.id.tvbank).text = "${bankName}（尾号${accountNumberCut}）"
                        // The server-provided real name is shown through maskName.
                        findViewById<TextView>(R.id.tvName).text = maskName(data.getString("userRealname"))
                        val data1 = data.getString("cashAccount")
                        cashAccountNumber = data1

                        findViewById<TextView>(R.id.tvfinish).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_change).text = "修改"
                        findViewById<ImageView>(R.id.img_cardLogo).setBackgroundResource(
                            R.drawable.icon_bankcard_white
                        )
                        findViewById<RelativeLayout>(R.id.frameLayout2).setBackgroundResource(R.drawable.bg_bankcard)
                        findViewById<ImageView>(R.id.imgenter).setBackgroundResource(R.drawable.icon_more_white)

                        // The first-time card prompt appears on every load until the user confirms
                        // a card in it. The showdialogBankCardInfo flag is stored only inside
                        // chooseBtn, so closing the dialog any other way leaves it unset.
                        if (!ConstantPrefs.getPrefBoolean(this@WithdrawDepositBankActivity, "showdialogBankCardInfo", false)) {
                            //填充银行卡信息
                            val bankCardDialog = BankCardInfoDialog(this@WithdrawDepositBankActivity)
                            // Pre-filled from this response. The callback repeats the card-area
                            // click handler and then records the flag.
                            bankCardDialog.setCardInfo(data.getString("accountNumber"), data.getString("bankName"), true)
                            bankCardDialog.setChooseCallBack(object : BankCardInfoDialog.ChooseInfoCallBack {
                                override fun chooseBtn(banknum: String, bankname: String, checked: Boolean) {
                                    accountNumber = banknum.replace(" ", "")
                                    bankName = bankname
                                    if (banknum.length >= 4) {
                                        accountNumberCut = accountNumber.substring(accountNumber.length - 4)
                                    }
                                    findViewById<TextView>(R.id.tvbank).text = "${bankname}（尾号${accountNumberCut}）"
                                    findViewById<TextView>(R.id.tvName).text = maskName(AppConfig.cavalierName)
                                    findViewById<LinearLayout>(R.id.ly_cardInfo).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvfinish).visibility = View.GONE
                                    findViewById<TextView>(R.id.btn_change).text = "修改"
                                    findViewById<ImageView>(R.id.img_cardLogo).setBackgroundResource(R.drawable.icon_bankcard_white)
                                    findViewById<RelativeLayout>(R.id.frameLayout2).setBackgroundResource(R.drawable.bg_bankcard)
                                    findViewById<ImageView>(R.id.imgenter).setBackgroundResource(R.drawable.icon_more_white)
                                    bankCardDialog.dismiss()
                                    ConstantPrefs.putPrefBoolean(this@WithdrawDepositBankActivity, "showdialogBankCardInfo", true)
                                }
                            })
                            bankCardDialog.setChangeBtn(false)
                            bankCardDialog.show()
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ly_cardInfo).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_change).text = ""
                        findViewById<ImageView>(R.id.img_cardLogo).setBackgroundResource(R.drawable.icon_bankcard)
                        findViewById<TextView>(R.id.tvfinish).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.frameLayout2).setBackgroundResource(R.drawable.bg_gray_card)
                        findViewById<ImageView>(R.id.imgenter).setBackgroundResource(R.drawable.icon_more_new)
                    }


                    /**
                     * rule
                     */
                    val rules = data.getJSONObject("rule")
                    // The rule block is read on every errorcode 100 response, whether or not a
                    // card was found.
                    limitTimes = rules.getString("limitTimes")
                    useTimes = rules.getString("useTimes")
                    val message1 = rules.getString("message1")//未达上限提示语
                    val message2 = rules.getString("message2")
                    message3 = rules.getString("message3")// 提现次数使用完提示语
                    if (StringUtil.isNotEmpty(useTimes) && StringUtil.isNotEmpty(limitTimes)) {
                        // Fewer uses than the limit shows message1, otherwise message3. For
                        // example, useTimes "2" with limitTimes "3" shows message1, and "3" with
                        // "3" shows message3.
                        if (useTimes!!.toInt() < limitTimes!!.toInt()) {
                            findViewById<TextView>(R.id.tipstime).setText("(" + message1 + ")")
                        } else {
                            findViewById<TextView>(R.id.tipstime).setText("(" + message3 + ")")
                        }
                    }
                    var stringbuilder = ""
                    val jsonArray = rules.getJSONArray("tips")
                    var i = 0
                    while (i < jsonArray.size) {
                        // Each pass appends the next tip right after the previous text. trimIndent
                        // drops the template's blank first and last lines and its shared indent,
                        // so single-line tips ["a","b"] give "ab".
                        stringbuilder ="""
                            $stringbuilder${jsonArray[i]}
                            """.trimIndent()
                        i++
                    }

                    /**
                     * 提现规则提示
                     */
                    findViewById<TextView>(R.id.tv_tips).setText(stringbuilder)


                }
            }

            override fun onFinished() {
                super.onFinished()
            }


        })
    }

    /**
     * 修改提现金额
     * updateWithdrawCash
     */
    private fun updateWithdrawCash() {
        // The loading indicator is shown before the isDouble check. The flag blocks another
        // request until success or error clears it, and onFinished hides the indicator.
        showLoading(false)
        if (isDouble) return
        isDouble = true
        var params = ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/updateWithdrawCash.do")
        // Sends the card, bank and remark for the trade in tradeId. cavalierName fills both
        // userBankName and empRealName.
        params.addBodyParameter("tradeId", tradeId)
        params.addBodyParameter("userBankName", AppConfig.cavalierName)  //userBankName
        params.addBodyParameter("bankName", bankName) //开户行
        params.addBodyParameter("accountNumber", accountNumber) //银行账号
        params.addBodyParameter("empRemark", remark) //备注
        params.addBodyParameter("empRealName", AppConfig.cavalierName)
        ApiRequests.postRequestFromActivity(this, params, object : JsonCallback(this, params) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                val errorcode = obj.getInteger("errorcode")
                if (errorcode != null && 100 == errorcode) {
                    // On success the screen closes and the server message is shown. Any other code
                    // only shows the message, leaving the form open for another try.
                    finish()
                    AlertUtils.showAlert(this@WithdrawDepositBankActivity, obj.getString("message"))
                } else {
                    AlertUtils.showAlert(this@WithdrawDepositBankActivity, obj.getString("message"))
                }
                isDouble = false
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
                isDouble = false
            }

            override fun onFinished() {
                super.onFinished()
                dismissLoading()
            }
        })
    }

    /**
     * 提交提现金额来自 fromPage != "3"
     * addFullWithdrawCash
     */
    private fun addFullWithdrawCash() {
        // The isFullDouble flag blocks a second tap and is cleared in onSuccess and onError.
        // onFinished and onError hide the loading indicator.
        showLoading(false)
        if (isFullDouble) return
        isFullDouble = true
        var params = ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/addWithdrawFullCashInfo.do")
        params.addBodyParameter("empRealName", AppConfig.cavalierName)
        params.addBodyParameter("bankName", bankName) //开户行
        params.addBodyParameter("bankAccountNumber", accountNumber)
        // The amount is sent as typed; the text watcher has already limited it to two decimals.
        params.addBodyParameter("withdrawAccount", findViewById<EditText>(R.id.editTextCost).text.toString())
        params.addBodyParameter("empId", AppConfig.userId)
        params.addBodyParameter("empRemark", remark) //备注
        ApiRequests.postRequestFromActivity(this, params, object : JsonCallback(this, params) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                val errorcode = obj.getInteger("errorcode")
                if (errorcode != null && 100 == errorcode) {
                    var date = obj.getJSONObject("data")
                    // On success this opens PartActivityWithDrawSuccessPage with the server
                    // message and closes this screen.
                    val intent = Intent(this@WithdrawDepositBankActivity, PartActivityWithDrawSuccessPage::class.java)
                    intent.putExtra("message", obj.getString("message"))
                    startActivity(intent)
                    finish()
                } else {
                    AlertUtils.showAlert(this@WithdrawDepositBankActivity, obj.getString("message"))
                }
                isFullDouble = false
            }

            override fun onFinished() {
                super.onFinished()
                dismissLoading()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
                dismissLoading()
                isFullDouble = false
            }
        })
    }

    /**
     * 提交提现金额 点击弹框
     * addWithdrawCash
     *
     */
    private fun addWithdrawCash() {
        // Only requestWithdrawalsNote calls this, directly or after the user confirms its notice.
        // It sends the same parameters as addFullWithdrawCash to a different endpoint.
        // isUpdatedDouble is also cleared in onFinished, so a new request can start after any
        // completed one.
        showLoading(false)
        if (isUpdatedDouble) return
        isUpdatedDouble = true
        var params = ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/addWithdrawCashInfo.do")
        params.addBodyParameter("empRealName", AppConfig.cavalierName)
        params.addBodyParameter("bankName", bankName) //开户行
        params.addBodyParameter("bankAccountNumber", accountNumber)
        params.addBodyParameter("withdrawAccount", findViewById<EditText>(R.id.editTextCost).text.toString())
        params.addBodyParameter("empId", AppConfig.userId)
        params.addBodyParameter("empRemark", remark) //备注
        ApiRequests.postRequestFromActivity(this, params, object : JsonCallback(this, params) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                // Unlike addFullWithdrawCash, this checks canContinue before reading obj.
                if (!canContinue) return
                val errorcode = obj.getInteger("errorcode")
                if (errorcode != null && 100 == errorcode) {
                    var date = obj.getJSONObject("data")
                    val intent = Intent(this@WithdrawDepositBankActivity, PartActivityWithDrawSuccessPage::class.java)
                    intent.putExtra("message", obj.getString("message"))
                    startActivity(intent)
                    finish()
                    isUpdatedDouble = false
                } else {
                    AlertUtils.showAlert(this@WithdrawDepositBankActivity, obj.getString("message"))
                }
                dismissLoading()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
                isUpdatedDouble = false
                dismissLoading()
            }

            override fun onFinished() {
                super.onFinished()
                isUpdatedDouble = false
                dismissLoading()
            }

        })


    }


}
