/*
 * Shares home-page state through public MutableLiveData fields of an AndroidViewModel. Each field
 * starts with no value, and any holder of the instance can post updates to its observers.
 */
package com.alvator.android.mvp.entity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ViewHomePageModel(application: Application) : AndroidViewModel(application) {
    val setTabPos = MutableLiveData<Boolean>()
    val homeTopListData = MutableLiveData<HomeTopListEntity>()
    val isPause = MutableLiveData<Boolean>()
    val categoryData= MutableLiveData<List<Category>>()
    val showHome= MutableLiveData<Boolean>()
}
