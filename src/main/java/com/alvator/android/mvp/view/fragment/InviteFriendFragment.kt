/*
 * Shows invitation entries in a RecyclerView, in a mode chosen by the 'state' argument. In state 1
 * the list is parsed once from a JSON argument in initData. In state 2 it is fetched from the
 * server on every onResume, and 'position' picks the status filter. Each result fills the adapter
 * and toggles the ll_empty placeholder, and requests tagged with this fragment are cancelled in
 * onDestroy.
 */
package com.alvator.android.mvp.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.InviteProgressEntity
import com.alvator.android.mvp.entity.RankEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.InviteFriendsAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ToastUtils

class InviteFriendFragment : BaseFragment<IEmptyView, EmptyPresenter>() {


    /**
     * Used only in state 2, where 0, 1 and 2 map to received, ordered and register, and any other
     * value sends no request.
     */
    private var position: Int = 0


    private lateinit var inviteFriendsAdapter: InviteFriendsAdapter


    /**
     * With a value other than 1 or 2, the list is neither filled from arguments nor fetched.
     */
    private var state: Int = 1

    private var lists: List<RankEntity> = ArrayList()

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_friend
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (arguments != null) {
            position = requireArguments().getInt("position", 0)
            state = requireArguments().getInt("state", 1)
            // The TypeToken keeps the generic element type, so Gson builds RankEntity objects
            // rather than maps.
            val type = object : TypeToken<List<RankEntity>>() {}.type

            // A missing or empty 'data' string keeps the default empty list.
            if (!TextUtils.isEmpty(requireArguments().getString("data", ""))) {
                lists = Gson().fromJson(requireArguments().getString("data", ""), type)
            }
        }
        // The adapter takes state, so it is built only after the arguments are read.
        inviteFriendsAdapter = InviteFriendsAdapter(R.layout.layout_invite_slide_page_1, state)
        requireView().findViewById<RecyclerView>(R.id.rv_invite_list).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_invite_list).adapter = inviteFriendsAdapter
        // In state 2 nothing is filled here, and the request in onResume supplies the list.
        if (state == 1) {
            if (lists.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                inviteFriendsAdapter.setNewData(lists)
            }
        }
    }

    private fun inviteData(data: InviteProgressEntity) {
        // A null or empty list shows the placeholder but does not clear the data already in the
        // adapter.
        if (data.userPopularizeProgressList != null && data.userPopularizeProgressList!!.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            val list = data.userPopularizeProgressList
            if (list != null) {
                inviteFriendsAdapter.setNewData(list)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on each resume refreshes the list whenever the page comes back into view.
        if (state == 2) {
            when (position) {
                0 -> inviteRequest("received")

                1 -> inviteRequest("ordered")

                2 -> inviteRequest("register")
            }
        }
    }

    private fun inviteRequest(popularizeStatus: String) {
        OkGo.post<BaseEntity<InviteProgressEntity>>("https://api.app.example/app-api/user/popularize/inviteProgress")
                .params("popularizeStatus", popularizeStatus)
                .tag(this)
                .execute(object : DialogCallback<BaseEntity<InviteProgressEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<InviteProgressEntity>>) {
                        val data = response.body().data
                        if (data != null)
                            inviteData(data)
                    }

                    // This state parameter shadows the fragment's field, and only errors with
                    // state 0 and non-null content are shown as a toast.
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            if (content != null) {
                                ToastUtils.show(mContext, content)
                            }
                        }
                    }

                })
    }


    /**
     * Cancelling by tag stops pending requests from calling back into this fragment after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }
}
