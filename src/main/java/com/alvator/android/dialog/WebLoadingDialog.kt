/*
 * Shows a loading dialog that plays an animated GIF and that the user cannot cancel. Callers
 * create it with newBuilder().build(), open it with showDialog and close it from code with
 * hideDialog, because back press and outside taps are turned off.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

class WebLoadingDialog : BaseDialogFragment<WebLoadingDialog.Builder>() {
    companion object {
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): WebLoadingDialog {
            val dialog = WebLoadingDialog()
            dialog.arguments = getArgumentBundle(builder)
            return dialog
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder as Builder
        }
    }

    override fun setView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        val view: View = inflater.inflate(R.layout.layout_web_loading, container, false)
        val imgLoading: ImageView = view.findViewById(R.id.img_loading)
        // The GIF is loaded only while mContext is non-null; otherwise the image view stays empty.
        mContext?.let {
            Glide.with(it).asGif().load(R.drawable.icon_web_loadanim)
                .into(imgLoading)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With this false, back press and touches outside the dialog don't dismiss it, so only a
        // dismiss call from code (such as hideDialog) closes it.
        isCancelable = false
    }

    class Builder : BaseDialogFragment.Builder<Builder, WebLoadingDialog>(){

        override fun build(): WebLoadingDialog {
            return newInstance(this)
        }
    }

    fun showDialog(manager: FragmentManager){
        // Skips showing when the manager is already destroyed, so no transaction is committed on
        // it.
        if (manager.isDestroyed) {
            return
        }
        show(manager, "WebLoadingDialog")
    }

    fun hideDialog(){
        dismiss()
    }
}
