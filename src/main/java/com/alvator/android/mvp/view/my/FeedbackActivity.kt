/*
 * Collects free-text feedback and posts it to the server, closing the screen when the post
 * succeeds. A text watcher keeps the submit button enabled only while the field is non-empty and
 * updates a count against 300; the code here only displays that count. The click handler trims the
 * text, rejects it with a toast if empty, and hands it to submitInfo.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ToastUtils

class FeedbackActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar: TitleBar = findViewById(R.id.titleBar)
        setMyActionBar(titleBar, null)

        val editView = findViewById<EditText>(R.id.edit_feedback)
        editView.addTextChangedListener(object : TextWatcher {
            // The count uses the raw length, spaces included. Typing two spaces enables the button
            // and shows "2/300", but the click handler trims that to empty and shows a toast
            // instead of sending.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<Button>(R.id.btn_submit).isEnabled = true
                    findViewById<TextView>(R.id.tv_num).text = "${s!!.length}/300"
                } else {
                    findViewById<Button>(R.id.btn_submit).isEnabled = false
                    findViewById<TextView>(R.id.tv_num).text = "0/300"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the field again at click time rather than keeping the text from the
                // watcher.
                val editView = findViewById<EditText>(R.id.edit_feedback)
                val str = editView.text.toString().trim()
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.show(mContext, "请输入您的宝贵意见！")
                    return
                }

                submitInfo(str)
            }
        })
    }


    /**
     * Sends the text as the "feedBackDesc" form parameter, with the request tagged by this
     * activity. On success it shows a toast and leaves through gotoFinish.
     */
    private fun submitInfo(msg: String) {
        OkGo.post<BaseEntity<String>>("https://api.appserver.example/sqrj-api/user/feedBack")
            .tag(this)
            .params("feedBackDesc", msg)
            .execute(object : DialogCallback<BaseEntity<String>>(this) {
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    ToastUtils.show(mContext, "反馈成功")
                    gotoFinish()
                }

                // Runs the base error handling first. It then shows the server's message only when
                // state is 0 and a message is present.
                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }


}
