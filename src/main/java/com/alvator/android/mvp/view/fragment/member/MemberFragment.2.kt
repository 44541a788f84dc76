package com.alvator.android.mvp.view.fragment.member

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.PageMemberCategoryAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter

/**
 * This fragment serves as both the member view and its own refresh/load listener.
 */
class MemberFragment: BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {

    private var mPageMemberCategoryAdapter: PageMemberCategoryAdapter? = null
    var mRedPacketTimeAdapter: RedPacketTimeAdapter? = null
    var mRvcColumnSecondKill: RecyclerView? = null
    private var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter? = null
    private var isResume: Boolean = true
    var tvRedPacketBg: MutableList<TextView> = mutableListOf()
    var openState: Int = 0
    var tvASheetOf1: TextView? = null
    var tvASheetOf5: TextView? = null
    var sellingPointsTitle: String = "\u6211\u7684\u4f1a\u5458-\u672a\u5f00\u901a"
    var tvRedPacketUseViews: MutableList<TextView> = mutableListOf()
    var tvRedPacketAmountViews: MutableList<TextView> = mutableListOf()
    var tvRedPacketStateViews: MutableList<TextView> = mutableListOf()
    /**
     * Starts as an empty string instead of null, so reads before any data is assigned get "" and
     * need no null check.
     */
    private var userFreeOrderDiff: String = ""
    private var showEndTime: String = ""


    /**
     * Each call constructs a new MemberPresenter rather than returning a cached one, so anything
     * needing one shared presenter must keep the returned instance.
     */
    override fun getPresenter(): MemberPresenter = MemberPresenter()



}
