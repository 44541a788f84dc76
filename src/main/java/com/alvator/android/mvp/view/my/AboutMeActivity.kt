/*
 * Shows the app's version screen: the installed version name, the newest version reported by the
 * server, and a row that starts an update download. On start, initData fires versionUpdate, whose
 * response fills versionsEntity and colours the newest-version text by comparing it with the
 * installed version. The click handler reads that shared field, so it does nothing until a
 * response with non-null data has arrived. When the server version is newer, the storage
 * permission group is requested and, if granted, loadDownDialog shows DownLoadDialog with that
 * entity; otherwise a toast says the app is already current.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.DownLoadDialog
import com.alvator.android.mvp.entity.VersionsEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.VersionUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

//关于我页面
class AboutMeActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    /**
     * Null until versionUpdate succeeds with data; the click handler and loadDownDialog both read
     * it, so they depend on the request finishing first.
     */
    private var versionsEntity: VersionsEntity? = null

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_me
    }

    override fun initData(savedInstanceState: Bundle?) {

        val titleBar: TitleBar = findViewById(R.id.titleBar)
        setMyActionBar(titleBar, null)

        // OkGo's execute is asynchronous, so the installed version name below is set before any
        // response arrives.
        versionUpdate()

        val tv: TextView = findViewById(R.id.tv_version_code)
        tv.text = VersionUtils.getVersionName(mContext)

        findViewById<LinearLayout>(R.id.ll_version_new_upload).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (versionsEntity == null) return
                //先检查这个版本是不是最新版本
                if (VersionUtils.compareVersion(VersionUtils.getVersionName(mContext), versionsEntity!!.newestVersion) < 0) {
                    //权限检查
                    AndPermission.with(this@AboutMeActivity)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                loadDownDialog()
                            }
                        })
                        .onDenied(object : Action<List<String>> {
                            // A denial is ignored silently: no dialog opens and no message is
                            // shown.
                            override fun onAction(permissions: List<String>) {}
                        })
                        .start()
                } else {
                    ToastUtils.show(mContext, "您已是最新版本")
                }
            }
        })
    }

    private fun loadDownDialog() {
        // Width is 280 dp converted to pixels and height wraps content; the builder gets
        // versionsEntity, which the click handler has already checked is non-null.
        val downLoadDialog: DownLoadDialog = DownLoadDialog.newBuilder()
            .setUpload(true)
            .setEntity(versionsEntity)
            .setAnimation(R.style.DialogAnimFromCenter)//设置弹出动画
            .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT) // 设置宽高
            .setButtonListener(object : DownLoadDialog.OnButtonListener {
                // All three callbacks are empty, so the activity takes no action on start, cancel
                // or dismiss.
                override fun startUpLoadClick() {}
                override fun canCelClick() {}
                override fun mDismissListener() {}
            })
            .build()

        val fragmentManager = supportFragmentManager
        downLoadDialog.showDialog(fragmentManager)
    }

    private fun versionUpdate(){
        // tag(this) labels the request with this activity so OkGo can find it by tag later, for
        // example to cancel it.
        OkGo.post<BaseEntity<VersionsEntity>>("https://api.appservice.example/app-api/system/get_app_version_update_info")
            .tag(this)
            .execute(object : DialogCallback<BaseEntity<VersionsEntity>>(this) {
                override fun onSuccess(response: Response<BaseEntity<VersionsEntity>>) {
                    val body: BaseEntity<VersionsEntity> = response.body()
                    val data = body.data
                    // A response with null data leaves versionsEntity null and the newest-version
                    // text unchanged.
                    if (data != null) {
                        versionsEntity = data
                        //更新界面
                        val tvNewVersion: TextView = findViewById(R.id.tv_version_new_code)
                        tvNewVersion.text = data.newestVersion
                        // Same comparison as the click handler: a newer server version colours the
                        // text with colorF20C34, otherwise with color999999.
                        if (VersionUtils.compareVersion(VersionUtils.getVersionName(mContext),versionsEntity!!.newestVersion)<0) { // 服务器版本号大于本地版本号，则更新
                            findViewById<TextView>(R.id.tv_version_new_code).setTextColor(ContextCompat.getColor(mContext,R.color.colorF20C34))
                        }else{
                            findViewById<TextView>(R.id.tv_version_new_code).setTextColor(ContextCompat.getColor(mContext,R.color.color999999))
                        }

                    }
                }
                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Only state 0 with non-null content is shown as a toast; every other error
                    // gets only the superclass handling.
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }
}
