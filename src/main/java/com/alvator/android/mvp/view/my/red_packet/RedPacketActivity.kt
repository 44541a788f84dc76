/*
 * Shows a red-packet wallet with four tabs (未使用, 使用中, 已使用, 已过期), each backed by a
 * RedPacketFragment built with its tab index, opening on the tab given by the "pos" extra.
 * initData sets up the title bar, pager and tab labels, then calls getWordList, whose response
 * fills dialogStr. The right title-bar action shows that text in a RuleDialog. Requests are tagged
 * with the activity so onDestroy can cancel any that are still pending.
 */
package com.alvator.android.mvp.view.my.red_packet

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.bar.OnTitleBarListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.my.fragment.RedPacketFragment
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ScreenUtils
import kotlinx.android.synthetic.main.activity_red_packet.*

/**
 * 红包券包页面
 */
class RedPacketActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    // Rule text from getWordList. It stays empty until a response with at least one entry arrives,
    // and while it is empty the right-bar tap does nothing.
    private var dialogStr: String = ""
    // Tab index to open first, read from the "pos" extra. It defaults to 0, the 未使用 tab, when
    // there are no extras or no such key.
    private var pos: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_red_packet
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            pos = bundle.getInt("pos", 0)
        }
        titleBar.setPadding(30, 0, 0, 0)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(v: View) {
            }

            override fun onLeftClick(v: View) {
                gotoFinish()
            }

            override fun onRightClick(v: View) {
                // Covers a tap made before the rule request returns, or after it returned no
                // entries.
                if (TextUtils.isEmpty(dialogStr)) {
                    return
                }
                val dialog = RuleDialog.newBuilder()
                    .setTitle("使用说明")
                    .setSize(
                        (ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).setMessage(dialogStr)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .build()
                dialog.showDialog(supportFragmentManager)
                // The click is logged only when the dialog was actually shown, because the
                // empty-text guard returns before this point.
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击使用说明", "红包", "使用说明", "", "", "", ""
                )
            }
        })
        val list = ArrayList<Fragment>()
        val mTitleList = ArrayList<String>()
        mTitleList.add("未使用")
        mTitleList.add("使用中")
        mTitleList.add("已使用")
        mTitleList.add("已过期")
        // Fragment i is created with index i, so the order of this title list also fixes which
        // status each page loads.
        for (i in mTitleList.indices) {
            list.add(RedPacketFragment.getInstance(i))
        }
        val mTabAdapter = ViewPagerFragmentStateAdapter(mContext as FragmentActivity, list)
        vp.adapter = mTabAdapter
        // The limit equals the page count of four, so pages stay attached once created instead of
        // being dropped when the user moves two tabs away.
        vp.offscreenPageLimit = mTitleList.size
        TabLayoutMediator(
            tabLayout,
            vp
        ) { tab, position -> tab.text = mTitleList[position] }.attach() //关联

        //设置选中页
        vp.setCurrentItem(pos, false)
        // Runs after the pager is set up. Its result only changes dialogStr, so the tabs do not
        // wait for it.
        getWordList()
    }

    /**
     * 获取词库
     */
    private fun getWordList() {
        OkGo.post<BaseEntity<List<WordEntity>>>("https://api.app.example/app-api/sys/wordList")
            .tag(this)
            .params("types", "red_package_use_rule")
            .execute(object :
                DialogCallback<BaseEntity<List<WordEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<List<WordEntity>>>) {
                    val data = response.body().data
                    // Only the first entry's wordContent is used. A null or empty list leaves
                    // dialogStr as it was, so the rule button stays inert.
                    if (data != null && data.isNotEmpty()) {
                        dialogStr = data[0].wordContent
                    }
                }
            })
    }

    override fun getPresenter(): EmptyPresenter? {
        // No presenter is used; this screen calls OkGo directly.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, such as the rule-text request from
        // getWordList.
        OkGo.getInstance().cancelTag(this)
    }
}
