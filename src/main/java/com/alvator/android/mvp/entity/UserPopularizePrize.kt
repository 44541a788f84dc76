/*
 * Three mutable String fields, each defaulting to empty; data-class equality compares all three.
 */
package com.alvator.android.mvp.entity

data class UserPopularizePrize(var redPackageAmount: String = "",
                               var redPackageRuleText: String = "",
                               var redPackageTitle: String = "")
