/*
 * A base presenter that holds its view through a WeakReference and keeps a list of OkGo request
 * tags. attach stores a non-null view, and getView returns null once the view is detached or
 * collected. deAttach clears the reference and cancels every tag added so far.
 */
package com.alvator.android.base

import android.app.Activity
import com.lzy.okgo.OkGo
import java.lang.ref.WeakReference

abstract class BasePresenter<V> {

    private var weakReference: WeakReference<V>? = null
    private val tags = ArrayList<Any>()


    private fun isViewAttached(): Boolean = weakReference != null && weakReference!!.get() != null

    fun getView(): V? = if (isViewAttached()) weakReference!!.get() else null

    val view: V?
        @JvmName("view") get() = getView()

    protected val IBaseView.myContext: Activity
        get() = getMyContext()

    fun attach(view: V?) {
        if (view != null)
            weakReference = WeakReference(view)
    }

    open fun deAttach() {
        weakReference?.let {
            it.clear()
            weakReference = null
        }
        cancelTag()
    }

    /**
     * Returns the same tag so it can be passed straight into a request.
     */
    fun addTag(tag: Any): Any {
        tags.add(tag)
        return tag
    }

    private fun cancelTag() {
        if (tags.size == 0) {
            return
        }

        tags.forEach {
            OkGo.getInstance().cancelTag(it)
        }
    }
}
