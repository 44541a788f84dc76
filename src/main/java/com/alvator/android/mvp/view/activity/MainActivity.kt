/*
 * Hosts the app's main screen: a bottom radio group plus a separate card image switch among five
 * lazily created fragments stacked in one container, showing one and hiding the rest. Tab changes,
 * sticky tab events and startup all go through showFragment, and each switch also asks the
 * presenter for a red-packet popup and sends a click log. Incoming link URIs are parsed in
 * setScheme; the presenter fetches group-booking data and calls back querySecondsProductDetail or
 * getCategoryDetailsData, which open the details screen. A stored "sid" decides whether tab 4
 * opens or the login screen does, and an expired-login event clears that stored state.
 */
package com.alvator.android.mvp.view.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.RedPacketDialog
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.RedPacketPopEntity
import com.alvator.android.mvp.entity.ViewHomePageModel
import com.alvator.android.mvp.event.MainDatedLogin
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IMainView
import com.alvator.android.mvp.persenter.MainPresenter
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.fragment.EarnCashFragment
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.mvp.view.fragment.OneYuanToBuyFragment
import com.alvator.android.mvp.view.fragment.PersonageFragment
import com.alvator.android.mvp.view.fragment.member.MemberFragment
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<IMainView, MainPresenter>(), IMainView {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show it.
     */
    private var firstTime: Long = 0
    // 是否点击了tab5
    private var isClickTab5 = false

    /**
     * Each fragment reference stays null until its tab is first shown, then is reused;
     * hideFragment only hides the ones that exist.
     */
    private var mHomeFragment: HomeFragment? = null// 首页
    private var mOneYuanToBuyFragment: OneYuanToBuyFragment? = null
    private var mEarnCashFragment: EarnCashFragment? = null
    private var mPersonageFragment: PersonageFragment? = null// 个人中心
    private var mMemberFragment: MemberFragment? = null// vip卡
    var oneRuleStr = ""

    override fun getPresenter(): MainPresenter? {
        return MainPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Bundle keys shared by onSaveInstanceState and initData; a key changed in one place only
     * would leave that fragment unrestored.
     */
    private val FRAGMENT_KEY = "fragment1"
    private val ONE_YUAN_TO_BUY_KEY = "fragment2"

    private val REDPACK_KEY = "fragment3"
    private val PERSON_AGE_KEY = "fragment4"
    private val MEMBER_AGE_KEY = "fragment5"

    /**
     * Saves references to the fragments already created so that, after recreation, initData can
     * point the fields at the fragments the manager restores instead of adding duplicates on top
     * of them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mHomeFragment?.let { supportFragmentManager.putFragment(outState, FRAGMENT_KEY, it) }
        mOneYuanToBuyFragment?.let { supportFragmentManager.putFragment(outState, ONE_YUAN_TO_BUY_KEY, it) }
        mEarnCashFragment?.let { supportFragmentManager.putFragment(outState, REDPACK_KEY, it) }
        mPersonageFragment?.let { supportFragmentManager.putFragment(outState, PERSON_AGE_KEY, it) }
        mMemberFragment?.let { supportFragmentManager.putFragment(outState, MEMBER_AGE_KEY, it) }
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The guard prevents a second registration, which EventBus would reject; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Without this restore the fields would be null, showFragment would add fresh fragments,
        // and the restored copies would stay visible underneath.
        if (savedInstanceState != null) {
            // 恢复fragment页面
            supportFragmentManager.getFragment(savedInstanceState, FRAGMENT_KEY)?.let {
                mHomeFragment = it as HomeFragment
            }
            supportFragmentManager.getFragment(savedInstanceState, ONE_YUAN_TO_BUY_KEY)?.let {
                mOneYuanToBuyFragment = it as OneYuanToBuyFragment
            }
            supportFragmentManager.getFragment(savedInstanceState, REDPACK_KEY)?.let {
                mEarnCashFragment = it as EarnCashFragment
            }
            supportFragmentManager.getFragment(savedInstanceState, PERSON_AGE_KEY)?.let {
                mPersonageFragment = it as PersonageFragment
            }
            supportFragmentManager.getFragment(savedInstanceState, MEMBER_AGE_KEY)?.let {
                mMemberFragment = it as MemberFragment
            }
        }
        showFragment(0)

        Glide.with(MyApplication.instance()).resumeRequests()
        // Two animated images for the card button: the first is shown while another tab is active,
        // the second while the card tab is active; the visibility swaps below keep exactly one
        // visible.
        Glide.with(MyApplication.instance()).asGif().load(R.drawable.icon_card_select).into(img_bottom_vip_card)
        Glide.with(MyApplication.instance()).asGif().load(R.drawable.icon_card_un_select).into(img_bottom_vip_card_select)

        // Also fires with a null id when checkTab5 clears the group; no branch matches then, so
        // only the visibility reset and the flag reset run.
        rg_tab.setOnCheckedChangeListener { _, checkedId ->
            img_bottom_vip_card.visibility = View.VISIBLE
            img_bottom_vip_card_select.visibility = View.GONE

            Log.i("TAG", checkedId.toString())
            when (checkedId) {
                R.id.rb_tab1 -> {
                    showFragment(0)
                    mPresenter?.redPacketPop()
                    if (!isClickTab5)
                        clickLog(0)
                }
                R.id.rb_tab2 -> {
                    showFragment(1)
                    mPresenter?.redPacketPop()
                    if (!isClickTab5)
                        clickLog(1)
                }
                R.id.rb_tab3 -> {
                    showFragment(2)
                    mPresenter?.redPacketPop()
                    if (!isClickTab5)
                        clickLog(2)
                }
                R.id.rb_tab4 -> {
                    // Without a stored sid the login screen opens with request code 58 and the
                    // selection returns to tab 1. Checking rb_tab1 re-enters this listener, so one
                    // tap logs tab 1 and then tab 4.
                    if (TextUtils.isEmpty(sp_getString("sid"))) {
                        checkBottomTab(0)
                        gotoActivity(mContext, VerificationCodeActivity::class.java, 58, false)
                    } else {
                        showFragment(3)
                        mPresenter?.redPacketPop()
                    }
                    if (!isClickTab5)
                        clickLog(3)
                }
            }
            isClickTab5 = false
        }
        img_bottom_vip_card.setOnClickListener { checkTab5() }
        // Created before setScheme below, which posts to this model; the model is scoped to the
        // activity, so requests made with the same activity get this instance.
        mViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(ViewHomePageModel::class.java)

        var uri = intent.data
        if (uri != null) {
            setScheme(uri)
        }

        // Requests the storage group on Android 10 and later, and storage plus phone-state
        // permissions on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {

                    }
                    .onDenied {

                    }
                    .start()
        } else {
            val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            )
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted { }
                    .onDenied { }
                    .start()
        }


    }

    /**
     * Reads query parameters from a link. "homeGroupBooking" posts true to setTabPos;
     * "groupBookingDetails" needs non-empty id, groupBookingType and inviteCode, else nothing
     * happens. Example: jumpType=groupBookingDetails&id=12&groupBookingType=2&inviteCode=ab calls
     * querySecondsProductDetail("12", 2, "ab"); with groupBookingType=0 it calls
     * getCategoryDetails("12", "ab").
     */
    private fun setScheme(uri: Uri) {
        val id = uri.getQueryParameter("id")
        val groupBookingType = uri.getQueryParameter("groupBookingType")
        val jumpType = uri.getQueryParameter("jumpType")
        val inviteCode = uri.getQueryParameter("inviteCode")
        // Stored for every link, null when the parameter is absent, even if no jump follows.
        message = uri.getQueryParameter("message")

        if (!TextUtils.isEmpty(jumpType))
            if ("homeGroupBooking" == jumpType)
                mViewModel?.setTabPos?.postValue(true)
            else if ("groupBookingDetails" == jumpType) {
                if (!TextUtils.isEmpty(groupBookingType) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(inviteCode)) {
                    // A type that is not an integer, such as "x", ends the method silently.
                    val groupBookingTypeInt = groupBookingType?.toIntOrNull() ?: return
                    if (groupBookingTypeInt == 0) {
                        mPresenter?.getCategoryDetails(id!!, inviteCode!!)
                    } else {
                        mPresenter?.querySecondsProductDetail(id!!, groupBookingTypeInt!!, inviteCode!!)
                    }
                }
            }

    }

    private var mViewModel: ViewHomePageModel? = null
    var message: String? = null
    /**
     * A link delivered to an already running instance is handled the same way as the one read in
     * initData.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        var uri = intent?.data
        if (uri != null) {
            setScheme(uri)
        }
    }

    /**
     * Presenter callback for a non-zero group-booking type. It overwrites prodCategoryGoodsId with
     * prodSecondsKillId before serializing, so the details screen receives that id in
     * prodCategoryGoodsId, and the type is passed on as groupBookingState.
     */
    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity, type: Int, inviteCode: String) {
        val bundle = Bundle()
        data.prodCategoryGoodsId = data.prodSecondsKillId
        bundle.putString("details_data", data.toJson())
        bundle.putInt("groupBookingState", type)
        bundle.putString("inviteCode", inviteCode)
        gotoActivity(mContext, GroupBookingDetailsActivity::class.java, false, bundle)
    }

    /**
     * Presenter callback for type 0; the state is fixed at 0 to match that path.
     */
    override fun getCategoryDetailsData(data: OneYuanToBuyCommodityEntity, inviteCode: String) {
        val bundle = Bundle()
        bundle.putString("details_data", data.toJson())
        bundle.putInt("groupBookingState", 0)
        bundle.putString("inviteCode", inviteCode)
        gotoActivity(mContext, GroupBookingDetailsActivity::class.java, false, bundle)
    }

    /**
     * 选中底部vip卡按钮并切换到会员页面
     */
    private fun checkTab5() {
        isClickTab5 = true
        // Must come before the visibility changes: clearing fires the tab listener, which shows
        // the unselected card image, and the next two lines reverse that.
        rg_tab.clearCheck()
        img_bottom_vip_card.visibility = View.GONE
        img_bottom_vip_card_select.visibility = View.VISIBLE
        showFragment(4)
        mPresenter?.redPacketPop()
        clickLog(4)
    }

    /**
     * 切换底部按钮
     */
    private fun checkBottomTab(position: Int) {
        // Positions 0 to 3 check a radio button and so run the tab listener; 4 and 5 both open the
        // card tab; any other value changes nothing.
        when (position) {
            0 -> {
                rb_tab1.isChecked = true
            }
            1 -> {
                rb_tab2.isChecked = true
            }
            2 -> {
                rb_tab3.isChecked = true
            }
            3 -> {
                rb_tab4.isChecked = true
            }
            5 -> {
                checkTab5()
            }
        }
        if (position == 4)
            checkTab5()
    }

    /**
     * 切换页面
     */
    private fun showFragment(type: Int) {
        // Every call hides all existing fragments first, then adds the requested one on first use
        // or shows it again, all in a single transaction.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragment(fragmentTransaction)
        when (type) {
            0 -> {
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                    fragmentTransaction.add(R.id.fl_content, mHomeFragment!!)
                } else {
                    fragmentTransaction.show(mHomeFragment!!)
                }
            }
            1 -> {
                if (mOneYuanToBuyFragment == null) {
                    mOneYuanToBuyFragment = OneYuanToBuyFragment()
                    fragmentTransaction.add(R.id.fl_content, mOneYuanToBuyFragment!!)
                } else {
                    fragmentTransaction.show(mOneYuanToBuyFragment!!)
                }
            }
            2 -> {
                if (mEarnCashFragment == null) {
                    mEarnCashFragment = EarnCashFragment()
                    fragmentTransaction.add(R.id.fl_content, mEarnCashFragment!!)
                } else {
                    fragmentTransaction.show(mEarnCashFragment!!)
                }
            }
            3 -> {
                if (mPersonageFragment == null) {
                    mPersonageFragment = PersonageFragment()
                    fragmentTransaction.add(R.id.fl_content, mPersonageFragment!!)
                } else {
                    fragmentTransaction.show(mPersonageFragment!!)
                }
            }
            4 -> {
                if (mMemberFragment == null) {
                    mMemberFragment = MemberFragment()
                    fragmentTransaction.add(R.id.fl_content, mMemberFragment!!)
                } else {
                    fragmentTransaction.show(mMemberFragment!!)
                }
            }
        }
        // Allows the switch to be committed even after state has been saved, such as when a sticky
        // event arrives late; the cost is that this change may be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏fragment
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        mHomeFragment?.let { fragmentTransaction.hide(it) }
        mOneYuanToBuyFragment?.let { fragmentTransaction.hide(it) }
        mEarnCashFragment?.let { fragmentTransaction.hide(it) }
        mPersonageFragment?.let { fragmentTransaction.hide(it) }
        mMemberFragment?.let { fragmentTransaction.hide(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Pairs with resumeRequests in initData; both use the application-level Glide instance, so
        // this pauses its requests outside this screen too.
        Glide.with(MyApplication.instance()).pauseRequests();
    }

    // sticky为true,即便页面被销毁了再创建，也能收到对应事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMainEvent(event: MainEvent) {
        // tagPos follows checkBottomTab's positions.
        checkBottomTab(event.tagPos)
    }

    // 登录失效，清除登录信息并跳转登录页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainDatedLoginEvent(event: MainDatedLogin) {
        // Stored login data is cleared by outLogin after the login screen is started, so a later
        // tab 4 tap finds no sid and opens login again.
        ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
        ToastUtils.show(mContext, event.msg);
        var intent = Intent(mContext, VerificationCodeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Uses request code 58, the same as the tab 4 login path.
        startActivityForResult(intent, 58)
        overridePendingTransition(0, 0)
        outLogin()
    }

    /**
     * Empties the stored phone, sid and userID, resets isSetInterest to false and levelCode to 0.
     */
    private fun outLogin() {
        sp_saveString("phone", "");
        sp_saveString("sid", "");
        sp_saveBool("isSetInterest", false);
        sp_saveString("userID", "");
        sp_saveInt("levelCode", 0);
    }

    /**
     * Tabs 0 to 3 read four values from a string array resource, so each array needs at least four
     * items; tab 4 uses fixed values.
     */
    private fun clickLog(tabPos: Int) {
        when (tabPos) {
            0 -> {
                val data = mContext.resources.getStringArray(R.array.click_tab1)
                AliUtils.sendAliyunSlsClickLog(data[0], data[1], data[2], data[3], "", "", "", "")
            }
            1 -> {
                val data = mContext.resources.getStringArray(R.array.click_tab2)
                AliUtils.sendAliyunSlsClickLog(data[0], data[1], data[2], data[3], "", "", "", "")
            }
            2 -> {
                val data = mContext.resources.getStringArray(R.array.click_tab3)
                AliUtils.sendAliyunSlsClickLog(data[0], data[1], data[2], data[3], "", "", "", "")
            }
            3 -> {
                val data = mContext.resources.getStringArray(R.array.click_tab4)
                AliUtils.sendAliyunSlsClickLog(data[0], data[1], data[2], data[3], "", "", "", "")
            }
            4 -> AliUtils.sendAliyunSlsClickLog("", "点击TAB5-赚钱卡", "APP-TAB", "TAB5", "", "", "", "")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // repeatCount 0 ignores auto-repeats from a held key. Example: a press at 10000 ms with
        // firstTime 0 differs by more than 1500, so it shows the toast and stores 10000; a press
        // at 11000 differs by 1000 and closes the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
            if (System.currentTimeMillis() - firstTime > 1500) {
                ToastUtils.showShortToast(mContext, "再按一次退出省钱日记")
                firstTime = System.currentTimeMillis()
            } else {
                finish()
                ActivityStateManage.finishAllActivity()
            }
            // Consumes the back key in both cases, so the default back behaviour never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Presenter callback after redPacketPop(); shows the red-packet dialog 280 dp wide, converted
     * to pixels, with height sized to its content.
     */
    override fun redPacketPop(data: RedPacketPopEntity) {
        val dialogFragment = RedPacketDialog.newBuilder()
                .setGetMoney(data.returnAmount)
                .setTakeApartMoney(data.remainAmount)
                .setTime(data.lastTimeStr)
                .setRedPackageRecordId(data.redPackageRecordId)
                .setSpecialId(data.specialId)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialogFragment.showDialog(supportFragmentManager)
    }


}
