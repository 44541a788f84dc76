/*
 * A callback that receives the DialogFragment being dismissed.
 */
package com.alvator.android.base

import androidx.fragment.app.DialogFragment

interface DialogDismissListener {
    fun dismiss(dialog: DialogFragment)
}
