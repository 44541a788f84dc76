package com.alvator.android.mvp.view.fragment.member

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.ClubCardIssue
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter

class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {

    private lateinit var tvIssueContent: TextView
    private lateinit var tvIssueContent2: TextView
    private lateinit var imgUserHead: ImageView
    private lateinit var imgUserHead2: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserName2: TextView
    private lateinit var tvUserState: TextView
    private lateinit var tvUserState2: TextView
    private lateinit var tvAnswerContent: TextView
    private lateinit var tvAnswerContent2: TextView

    // Binds the first issue, and the second one when present, together with the first answer of each.
    private fun setClubCardIssueListData(data: List<ClubCardIssue>, isHaveNextData: Boolean) {
        // data must hold at least one item, since an empty list throws IndexOutOfBoundsException
        // here.
        tvIssueContent.text = data[0].issueTitle
        // The "== true" check treats a null answer list like an empty one. In either case the head
        // image, name, state and answer views keep whatever they showed before.
        if (data[0].clubCardAnswerList?.isNotEmpty() == true) {
            Glide.with(mContext)
                .load(data[0].clubCardAnswerList?.get(0)?.headImg)
                .into(imgUserHead)
            tvUserName.text = data[0].clubCardAnswerList?.get(0)?.username
            tvUserState.text = data[0].clubCardAnswerList?.get(0)?.clubCardType
            tvAnswerContent.text = data[0].clubCardAnswerList?.get(0)?.answerContent
        }
        // data[1] is read only when this flag is set, so a true flag with a one-item list throws.
        if (isHaveNextData) {
            tvIssueContent2.text = data[1].issueTitle
            if (data[1].clubCardAnswerList?.isNotEmpty() == true) {
                Glide.with(mContext)
                    .load(data[1].clubCardAnswerList?.get(0)?.headImg)
                    .into(imgUserHead2)
                tvUserName2.text = data[1].clubCardAnswerList?.get(0)?.username
                tvUserState2.text = data[1].clubCardAnswerList?.get(0)?.clubCardType
                tvAnswerContent2.text = data[1].clubCardAnswerList?.get(0)?.answerContent
            }
        }
    }

}
