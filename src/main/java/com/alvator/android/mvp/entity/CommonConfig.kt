/*
 * Base class that gives subclasses Gson JSON conversion both ways.
 */
package com.alvator.android.mvp.entity

import com.google.gson.Gson

open class CommonConfig {
    companion object {
        /**
         * Creates a new Gson on each call; clazz sets the parsed type.
         */
        fun <T> fromJson(json: String, clazz: Class<T>): T {
            return Gson().fromJson<T>(json, clazz)
        }
    }

    /**
     * Gson serializes the runtime subclass, so its fields are included.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
