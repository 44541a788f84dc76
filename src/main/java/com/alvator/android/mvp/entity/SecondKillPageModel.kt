/*
 * Keeps second-kill page data in LiveData owned by an AndroidViewModel, so observers and writers
 * share it across configuration changes.
 */
package com.alvator.android.mvp.entity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SecondKillPageModel(application: Application) : AndroidViewModel(application) {

    private val secondKillData = MutableLiveData<secondKillPageEntity>()

    /**
     * Returns the same mutable instance on every call.
     */
    fun getSecondKillTopData(): MutableLiveData<secondKillPageEntity> {
        return secondKillData
    }
}
