/*
 * Shows a fixed three-column grid of interest tags loaded through the presenter, lets the user
 * tick them, and submits the choice. Tapping a row or its checkbox updates the entity's checkbox
 * flag in the adapter data. It then recounts every ticked entry and enables the next button only
 * when at least three are ticked. The next button sends the ticked ids and descriptions as
 * comma-joined strings, together with the gender and age range read from the host
 * InterestInTheLabelActivity. On success it saves a preference flag, sets result 58 on the host
 * and opens MainActivity.
 */
package com.alvator.android.mvp.view.interest

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.InterestListEntity
import com.alvator.android.mvp.listener.InverestView
import com.alvator.android.mvp.persenter.InterestPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.adapter.InterestListAdapter
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.widget.GridItemDecoration
import com.umeng.analytics.MobclickAgent

class InterestFragment : BaseFragment<InverestView, InterestPresenter>(), InverestView {

    /**
     * Created in initData before any listener or getSucceed can reach it; as a lateinit, reading
     * it earlier throws.
     */
    private lateinit var mAdapter: InterestListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_interest
    }

    override fun getPresenter(): InterestPresenter {
        return InterestPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Both scroll checks return false, so this RecyclerView never scrolls in either direction.
        val gridLayoutManager = object : GridLayoutManager(mContext, 3) {
            override fun canScrollVertically(): Boolean {
                //禁止滚动
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                //禁止滚动
                return false
            }
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = gridLayoutManager

        val itemDecoration = GridItemDecoration.Builder(mContext as Context)
                .setHorizontalSpan(R.dimen.common_padding)
                .setVerticalSpan(R.dimen.common_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(false)
                .build()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(itemDecoration)

        mAdapter = InterestListAdapter(R.layout.item_interest)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // Casts the context to InterestInTheLabelActivity, so tapping this image throws if the
        // fragment is hosted anywhere else.
        requireView().findViewById<ImageView>(R.id.img_finish).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (mContext as InterestInTheLabelActivity).toPage(1)
                    }
                })

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
            ) {
                when (view?.id) {
                    // Copies the checkbox's state after the click into the entity, so the model
                    // follows what the view shows instead of being toggled.
                    R.id.cb_select_goods -> run {
                        try {
                            val viewByPosition =
                                    mAdapter.getViewByPosition(
                                            requireView().findViewById(R.id.mRecyclerView),
                                            position, R.id.cb_select_goods
                                    )
                            val cb_select = viewByPosition as CheckBox
                            (mAdapter.data[position] as InterestListEntity).checkbox =
                                    cb_select.isChecked

                            var is_select_3 = false
                            var checkedNumber = 0
                            //确定按钮可点状态随选中个数动态变化
                            //获取选中的个数
                            for (data in mAdapter.data) {
                                if ((data as InterestListEntity).isCheckbox) {
                                    checkedNumber += 1
                                }
                            }

                            // For example, ticks at positions 0, 2 and 5 give a count of 3 and
                            // enable the button, and unticking one gives 2 and disables it again.
                            is_select_3 = checkedNumber >= 3

                            val btn_sure = requireView().findViewById<Button>(R.id.btn_next)
                            btn_sure.isEnabled = is_select_3

                        } catch (e: Exception) {
                            e.stackTrace
                        }
                    }

                    else -> {
                    }
                }
            }
        }
        )

        /*
        * 点击整行即可选中
        * */
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
            ) {

                // A row tap flips the flag in the model instead of reading the view, so the row
                // must be redrawn afterwards to show the new state.
                try {
                    (mAdapter.data[position] as InterestListEntity).checkbox =
                            !(mAdapter.data[position] as InterestListEntity).isCheckbox

                    var is_select_3 = false
                    var checkedNumber = 0
                    //获取选中的个数
                    for (data in mAdapter.data) {
                        if ((data as InterestListEntity).isCheckbox) {
                            checkedNumber += 1
                        }
                    }

                    is_select_3 = checkedNumber >= 3

                    // Rebinds only this row so its checkbox matches the flipped flag; without it
                    // the checkbox would keep showing the old state.
                    mAdapter.notifyItemChanged(position)
                    //确定按钮可点状态随选中个数动态变化
                    val btn_sure = requireView().findViewById<Button>(R.id.btn_next)
                    btn_sure.isEnabled = is_select_3
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        })


        // This handler does not recount the ticks; it relies on the item listeners having left the
        // button disabled below three.
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //兴趣标签点击下一步
                val data = mAdapter.data
                // sb collects descriptions and sb2 collects ids in adapter order, each followed by
                // a comma; for example, ticking ids 4 and 9 sends "4,9,".
                val sb = StringBuilder()
                val sb2 = StringBuffer()
                for (year in data) {
                    if (year.isCheckbox) {
                        sb.append(year.interestDesc).append(",")
                        sb2.append(year.interestId).append(",")
                    }
                }
                // Gender and age bounds are read from the host at click time, so they reflect
                // whatever the host holds when the button is pressed.
                val gender = (mContext as InterestInTheLabelActivity).gender
                val ageStart = (mContext as InterestInTheLabelActivity).ageStart
                val ageEnd = (mContext as InterestInTheLabelActivity).ageEnd
                mPresenter?.sendInterest(gender, ageStart, ageEnd, sb2.toString(), sb.toString())
            }
        })

        //请求数据
        mPresenter?.getListData()

    }

    /**
     * A null message shows nothing, and errorCode and flag are not used.
     */
    override fun showError(errorMsg: String?, errorCode: Int, flag: Int) {
        if (errorMsg != null) {
            ToastUtils.show(mContext as Context, errorMsg)
        }
    }

    override fun getSucceed(data: List<InterestListEntity>) {
        // Replaces the adapter's whole list, so the ticked state shown comes from the entities'
        // own checkbox flags.
        mAdapter.setNewData(data)
    }

    override fun sendSucceed() {
        //提交成功去首页
        sp_saveBool("isSetInterest", true)
        // Result code 58 is set on the host activity, so whoever started it receives that code
        // when it finishes.
        mContext.setResult(58)
        gotoActivity(mContext as Context, MainActivity().javaClass, true)
    }

    override fun onStart() {
        super.onStart()
        // Page tracking opens in onStart and closes in onPause under the same page name.
        MobclickAgent.onPageStart("InterestFragment")

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("InterestFragment")

    }

}
