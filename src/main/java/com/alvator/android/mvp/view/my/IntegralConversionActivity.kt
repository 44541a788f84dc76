/*
 * Lets the user exchange a chosen number of points. initData wires the back button, an input
 * watcher and the confirm button, then starts two presenter requests. The presenter answers
 * through the IConversionView callbacks: showData fills the balance, minimum and rate fields that
 * the watcher and the click handler read, and wordListSucceed fills the hint. A valid amount opens
 * ConversionDialog, whose confirm sends conversInfo, and convertsionSucceed ends the screen.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.ConversionDialog
import com.alvator.android.mvp.entity.ScoreInfoEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IConversionView
import com.alvator.android.mvp.persenter.ConversionPresenter
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ToastUtils

class IntegralConversionActivity : BaseActivity<IConversionView, ConversionPresenter>(), IConversionView {

    /**
     * Minimum points per exchange; an amount must also be a whole multiple of it. Only showData
     * sets it, so it stays 0 until the score info arrives.
     */
    private var mScoreExchangeMinScoreCount = 0
    private var mScoreExchangeRate = 0
    /**
     * Usable balance kept as text; it is parsed again at each check and shown as is in
     * tv_integral.
     */
    private var integral:String = "0"
    override fun initData(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.img_return).setOnClickListener {
            gotoFinish()
        }
        findViewById<EditText>(R.id.edit_integral).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // parseInt throws on a number too large for Int. The catch then disables the
                // button.
                try {
                    findViewById<Button>(R.id.btn_verify).isEnabled = !TextUtils.isEmpty(s)
                    if (!TextUtils.isEmpty(s)) {
                        // A leading 0 or dot is rejected by clearing the field. Clearing re-enters
                        // afterTextChanged with empty text, which disables the button.
                        if (s!!.startsWith("0")||s.startsWith(".")){
                            s.clear()
                            ToastUtils.show(mContext,"${mScoreExchangeMinScoreCount}".toString()+"个积分起兑换")
                        }else if (Integer.parseInt(s.toString())>Integer.parseInt(integral)){
                            ToastUtils.show(mContext,"兑换数量大于当前可兑积分")
                        }else if (Integer.parseInt(s.toString())<mScoreExchangeMinScoreCount){
                            ToastUtils.show(mContext,"最低兑换${mScoreExchangeMinScoreCount}积分")
                        }
                        findViewById<Button>(R.id.btn_verify).isEnabled = !TextUtils.isEmpty(s)
                    } else {
                        findViewById<Button>(R.id.btn_verify).isEnabled = false
                    }
                }catch (e: Exception){
                    findViewById<Button>(R.id.btn_verify).isEnabled = false
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<Button>(R.id.btn_verify).setOnClickListener {
            // Text that is not digits fitting in an Int is ignored.
            val i = findViewById<EditText>(R.id.edit_integral).text.toString().trim().toIntOrNull() ?: return@setOnClickListener
            // Example with balance 350 and minimum 100: 400 is refused for the balance, 250 leaves
            // 50 and is refused, and 300 opens the dialog. Any amount between 1 and the minimum
            // also fails the multiple check.
            if(i>integral.toInt()) {

                ToastUtils.show(mContext,"您的积分不足，请重新输入")

            }else if (i%mScoreExchangeMinScoreCount!=0){
                ToastUtils.show(mContext,"兑换数量需为"+mScoreExchangeMinScoreCount+"的整数倍")
            } else {
                val conversionDialog = ConversionDialog.newBuilder()
                        .setIntegral(i)
                        .setScoreExchangeRate(mScoreExchangeRate)
                        .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)//设置dialog宽高
                        .setAnimation(R.style.DialogAnimFromCenter)  //设置dialog动画
                        .setButtonOnClickListener(object : ConversionDialog.OnButtonListener {
                            // Only the confirm side is handled; the exchange is sent with the
                            // amount i that was already checked.
                            override fun rightClick() {
                                //确定
                                mPresenter?.conversInfo(i)
                            }
                        })
                        .build()
                conversionDialog.showDialog(supportFragmentManager)
            }
        }
        // Both requests start once the listeners are in place; their results come back through the
        // callbacks below.
        mPresenter?.signInfo()
        mPresenter?.getWordList()
    }

    override fun getLayoutId() = R.layout.activity_integral_conversion


    override fun getPresenter() = ConversionPresenter()

    override fun showError(content: String?, code: Int, state: Int) {
        content?.let { ToastUtils.show(mContext, it) }
    }

    /**
     * These values replace the defaults, so any check made before this call compares against a
     * balance of "0".
     */
    override fun showData(data: ScoreInfoEntity) {
        integral = data.myCurUsableScore.toString()
        mScoreExchangeMinScoreCount = data.scoreExchangeMinScoreCount
        mScoreExchangeRate = data.scoreExchangeRate
        findViewById<TextView>(R.id.tv_integral).text = integral
    }

    override fun convertsionSucceed() {
        // Result code 62 is handed to the launching screen before gotoFinish.
        setResult(62)
        ToastUtils.show(mContext,"兑换成功")
        gotoFinish()
    }

    override fun wordListSucceed(data: MutableList<WordEntity>) {
        // Only the first word is shown; an empty list leaves the hint text unchanged.
        if (data.isNotEmpty()){
            findViewById<TextView>(R.id.tv_hint_info).text = data[0].wordContent
        }
    }

}
