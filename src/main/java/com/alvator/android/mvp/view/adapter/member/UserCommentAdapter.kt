/*
 * Binds a sectioned comment list in which IssueSectionEntity supplies both header rows and answer
 * rows: convertHead fills each header with the issue text, and convert fills each answer with the
 * poster's avatar, name, card type and reply. Both methods read the entity's isShowLine flag to
 * choose which divider view is shown.
 */
package com.alvator.android.mvp.view.adapter.member

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ClubCardAnswer
import com.alvator.android.mvp.entity.IssueSectionEntity
import com.alvator.android.utils.log.LogImpl

class UserCommentAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<IssueSectionEntity>) : BaseSectionQuickAdapter<IssueSectionEntity, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder, item: IssueSectionEntity?) {
        item?.apply {
            // Only the header at adapter position 0 shows the comment-count block; every later
            // header hides it, so the count appears once at the top.
            if (helper.layoutPosition == 0) {
                helper.setGone(R.id.ll_head_comment, true).setText(R.id.tv_commentNumber, commentNumber)
            } else {
                helper.setGone(R.id.ll_head_comment, false)
            }
            helper.setText(R.id.tv_issue_content, header)
            // In this library setGone(id, true) makes a view visible and false removes it, so
            // exactly one of the two dividers is shown.
            if (isShowLine) {
                helper.setGone(R.id.view_interval2, true)
                        .setGone(R.id.view_interval, false)
            } else {
                helper.setGone(R.id.view_interval2, false)
                        .setGone(R.id.view_interval, true)
            }
        }

    }

    override fun convert(helper: BaseViewHolder, item: IssueSectionEntity?) {
        item?.apply {
            // For answer rows the section entity wraps its ClubCardAnswer in t.
            val mData: ClubCardAnswer = t
            Glide.with(mContext).load(mData.headImg).into(helper.getView<ImageView>(R.id.img_user_head))
            helper.setText(R.id.tv_user_name, mData.username)
                    .setText(R.id.tv_user_state, mData.clubCardType)
                    .setText(R.id.tv_answer_content, mData.answerContent)
            if (isShowLine) {
                helper.setGone(R.id.view_interval2, true)
            } else {
                helper.setGone(R.id.view_interval2, false)
            }
            LogImpl.log_msg("TAGT", isShowLine.toString())
        }
    }
}
