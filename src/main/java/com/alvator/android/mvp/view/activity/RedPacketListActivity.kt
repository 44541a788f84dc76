/*
 * Lists banner entries of one kind in a RecyclerView: type 1 from the extras loads the activity
 * list, and any other value loads the welfare list. initData sets the title bar, adapter and
 * empty-state text, then getPics posts the matching showPaths value and fills the adapter. Tapping
 * an item passes its PictureListEntity to navigationState.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.RedPacketAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveString
import kotlinx.android.synthetic.main.activity_red_packet_list.*

class RedPacketListActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    private var title:String=""
    // Defaults to 1 when the extras are missing or lack "type".
    private var type = 1//（1 活动   其他为福利）
    private lateinit var mAdapter: RedPacketAdapter
    override fun getLayoutId(): Int =R.layout.activity_red_packet_list
    override fun getPresenter(): EmptyPresenter? =null

    override fun initData(savedInstanceState: Bundle?) {
        val intent = intent
        val extras = intent.extras
        if (null != extras) {
            title = extras.getString("title", "")
            type = extras.getInt("type", 1)
        }
        setMyActionBar(titleBar, title)

        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter =RedPacketAdapter(R.layout.item_red_packet)
        rv_list.adapter=mAdapter

        // The empty-state text follows the same type rule as the request.
        showEmpty(rv_list,if (type==1) "暂无活动信息" else "暂无福利内容", false)
        getPics()
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, i ->
            navigationState(mAdapter.data[i],"","")
        })

    }

    private fun getPics() {
        // This local shadows the field: type 1 maps to bonus_more, and any other value maps to
        // limitWelfare_more.
        val type = if (type== 1) "bonus_more" else "limitWelfare_more"
        OkGo.post<BaseEntity<List<PictureListEntity>>>("https://api.app.example/app-api/banner/queryByType")
            .tag(this)
            .params("showPaths", type)
            .execute(object : DialogCallback<BaseEntity<List<PictureListEntity>>>(this) {
                override fun onSuccess(response: Response<BaseEntity<List<PictureListEntity>>>) {
                    val result = response.body()
                    val data = result.data
                    if (data != null) {
                        // A null data field leaves the layout as it was. An empty list switches to
                        // the empty layout.
                        if (data.isEmpty()) {
                            mStatusLayoutManager?.showEmptyLayout()
                        } else {
                            // Only the first entry's registerTime is stored under REGISTERTIME,
                            // and only when the list is non-empty.
                            sp_saveString("REGISTERTIME", data[0].registerTime)
                            mStatusLayoutManager?.showSuccessLayout()
                            mAdapter.setNewData(data)
                        }
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // The base callback runs first in every case. A toast follows only when state
                    // is 0 and content is non-null.
                    if (state==0&&content!=null)
                        ToastUtils.show(mContext,content)
                }

            })
    }

}
