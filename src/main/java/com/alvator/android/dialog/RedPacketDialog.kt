/*
 * Shows a red-packet dialog with two amounts prefixed by "¥" and a time text. Tapping the
 * red-packet image opens RedPacketDetailsActivity, and the delete icon dismisses the dialog.
 * newInstance copies each Builder field into the fragment's arguments, and setView rebuilds a
 * Builder from them, using the companion builder only when the arguments lack those keys.
 * showDialog adds the fragment through its own transaction under a fixed tag instead of calling
 * show().
 */
package com.alvator.android.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.view.my.red_packet.RedPacketDetailsActivity

class RedPacketDialog : BaseDialogFragment<RedPacketDialog.Builder>() {


    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mySetStyle()
        val contentView =
            inflater.inflate(R.layout.layout_red_packet_dialog, container, false)
        val tvGetMoney: TextView = contentView.findViewById(R.id.tv_get_money)
        val tvTakeApartMoney: TextView = contentView.findViewById(R.id.tv_take_apart_money)
        val tvTime: TextView = contentView.findViewById(R.id.tv_time)
        val imgDelete: ImageView = contentView.findViewById(R.id.img_delete)
        val imgRedPacketBg: ImageView = contentView.findViewById(R.id.img_red_packet_bg)

        // Text and click target come from the values this dialog was built with. String concatenation
        // turns a null field into the text "null", e.g. "¥ null".
        (builderFromArguments() ?: mBuilder)?.let { builder ->
            tvGetMoney.text = "¥ " + builder.getMoney
            tvTakeApartMoney.text = "¥ " + builder.takeApartMoney
            // For example, a time of "10:00" shows as "10:00后消失".
            tvTime.text = builder.time + "后消失"
            // The dialog stays open after starting the details activity. The extras carry the
            // record id under "redPackageRecordId" and the special id under "typeRelationId", and
            // isAssistFinish is always false.
            imgRedPacketBg.setOnClickListener {
                val intent = Intent(mContext, RedPacketDetailsActivity().javaClass)
                val bundle = Bundle()
                bundle.putString("redPackageRecordId", builder.redPackageRecordId)
                bundle.putString("typeRelationId", builder.specialId)
                bundle.putBoolean("isAssistFinish", false)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        imgDelete.setOnClickListener {
            dismiss()
        }
        return contentView
    }

    private fun builderFromArguments(): Builder? {
        val args = arguments ?: return null
        // Arguments without the red-packet keys yield null, so setView uses the shared builder.
        // putString stores a key even for a null value, so a builder with a null getMoney still
        // passes this check, and its fields read back as null.
        if (!args.containsKey("redPacketGetMoney")) return null
        return Builder().setGetMoney(args.getString("redPacketGetMoney"))
            .setTakeApartMoney(args.getString("redPacketTakeApartMoney"))
            .setTime(args.getString("redPacketTime"))
            .setRedPackageRecordId(args.getString("redPacketRecordId"))
            .setSpecialId(args.getString("redPacketSpecialId"))
    }

    fun showDialog(manager: FragmentManager) {
        // Nothing is shown unless newBuilder() has run at least once, even though setView prefers
        // the values in this fragment's arguments.
        if (manager.isDestroyed || mBuilder == null) {
            return
        }
        val tag = "RedPacketDialog"
        val fragment = manager.findFragmentByTag(tag)
        val ft = manager.beginTransaction()
        // When a fragment with this tag is already added, that existing fragment is shown and this
        // instance is not added. In every other case this instance is added under the tag.
        // commitAllowingStateLoss lets the commit run after state is saved, at the risk of the
        // change being lost on restore.
        if (fragment != null) {
            if (fragment.isAdded) {
                ft.show(fragment)
                ft.commitAllowingStateLoss()
            } else {
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            }
        } else {
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Fields start as empty strings. Each setter returns the builder for chaining and stores null
     * as given.
     */
    class Builder : BaseDialogFragment.Builder<Builder, RedPacketDialog>() {
        var getMoney: String? = ""
        var takeApartMoney: String? = ""
        var time: String? = ""
        var redPackageRecordId: String? = ""
        var specialId: String? = ""


        fun setGetMoney(getMoney: String?): Builder {
            this.getMoney = getMoney
            return this
        }

        fun setTakeApartMoney(takeApartMoney: String?): Builder {
            this.takeApartMoney = takeApartMoney
            return this
        }

        fun setTime(time: String?): Builder {
            this.time = time
            return this
        }

        fun setRedPackageRecordId(id: String?): Builder {
            this.redPackageRecordId = id
            return this
        }

        fun setSpecialId(id: String?): Builder {
            this.specialId = id
            return this
        }

        var state: Int = 0
        override fun build(): RedPacketDialog {
            return newInstance(this)
        }
    }

    companion object {
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): RedPacketDialog {
            val fragment =
                RedPacketDialog()
            fragment.arguments = getArgumentBundle(builder)
            // This runs only when getArgumentBundle returned a bundle. The values copied here are
            // what builderFromArguments reads back, so they outlive a later newBuilder() call and
            // fragment recreation.
            fragment.arguments?.apply {
                putString("redPacketGetMoney", builder.getMoney)
                putString("redPacketTakeApartMoney", builder.takeApartMoney)
                putString("redPacketTime", builder.time)
                putString("redPacketRecordId", builder.redPackageRecordId)
                putString("redPacketSpecialId", builder.specialId)
            }
            return fragment
        }

        /**
         * Replaces the shared builder; dialogs already built keep the values they were built with.
         */
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }
}
