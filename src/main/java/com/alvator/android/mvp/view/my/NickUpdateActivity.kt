/*
 * Lets the user edit a nickname, submit it to the server and return the new value to the caller.
 * initData fills the field from the "nick" extra and puts the cursor at the end. A watcher keeps
 * the submit button enabled only while the trimmed text is non-empty, and a click passes that
 * trimmed text to modifyNickName. modifyNickName posts it through OkGo, tagged with this activity,
 * and on success hands the nickname back with result code 55 and finishes. onDestroy cancels any
 * request still carrying that tag.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button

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
import com.alvator.android.widget.ClearEditText

/**
 * 功能描述：修改昵称
 */
class NickUpdateActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    /**
     * Stays empty when no extras arrive, so the field starts blank and setSelection gets 0; with
     * an extra of "Tom" the cursor lands at index 3.
     */
    private var nickName: String = ""

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, null)

        intent.extras?.let {
            nickName = it.getString("nick", "")
        }

        findViewById<ClearEditText>(R.id.edit_nick).setText(Editable.Factory.getInstance().newEditable(nickName))
        findViewById<ClearEditText>(R.id.edit_nick).setSelection(nickName.length)
        // The watcher is added after setText, so the prefilled text does not trigger it; the
        // button's starting state comes from the layout.
        findViewById<ClearEditText>(R.id.edit_nick).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                // Trimming makes input of only spaces, such as "   ", count as empty and disables
                // the button.
                val nick = findViewById<ClearEditText>(R.id.edit_nick).text.toString().trim()
                // 按钮的可用状态
                findViewById<Button>(R.id.btn_submit).isEnabled = !TextUtils.isEmpty(nick)
            }
        })

        // 提交修改
        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The trimmed text is what gets posted and later returned to the caller.
                val nickName = findViewById<ClearEditText>(R.id.edit_nick).text.toString().trim()

                modifyNickName(nickName)
            }
        })
    }

    /**
     * 修改昵称
     */
    private fun modifyNickName(nickName: String) {
        // Tagging the request with this activity lets onDestroy cancel it by the same tag.
        OkGo.post<BaseEntity<String?>>("https://api.diary.example/api/user/modify/nickName")
                .tag(this)
                .params("nickName", nickName)
                .execute(object : DialogCallback<BaseEntity<String?>>(this){
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        ToastUtils.show(mContext, "修改成功")

                        val intent = Intent()
                        intent.putExtra("nick", nickName)
                        // The returned value is the nickname that was submitted, not one read from
                        // the response body.
                        setResult(55, intent) // 返回修改后的昵称
                        finish()
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)

                        // Only state 0 shows the server message here; other states get only what
                        // the superclass call does.
                        if (state == 0) {
                            content?.let { ToastUtils.show(mContext, content) }
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag stops pending requests for this screen once it is destroyed.
        OkGo.getInstance().cancelTag(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_nick_update
    }

    /**
     * No presenter is used; the network call is made directly from this activity.
     */
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

}
