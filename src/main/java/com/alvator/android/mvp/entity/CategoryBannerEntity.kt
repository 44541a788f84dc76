/*
 * Carries one category banner record as sixteen mutable properties with empty or zero defaults:
 * ids, names, images, sort and status numbers, timestamps kept as strings, and several link and
 * path strings.
 */
package com.alvator.android.mvp.entity

/**
 * Unlike Category it has no supertype, so equals, hashCode and copy cover exactly these
 * properties. isDelete and status are plain Ints, and nothing here checks their range.
 */
data class CategoryBannerEntity(var categoryId: String = "",
                                var categoryName: String = "",
                                var createTime: String = "",
                                var isDelete: Int = 0,
                                var jumpType: String = "",
                                var parentId: String = "",
                                var picture: String = "",
                                var sort: Int = 0,
                                var status: Int = 0,
                                var type: String = "",
                                var updateTime: String = "",
                                var jumpLink: String = "",
                                var nativePath: String = "",
                                var params: String = "",
                                var bannerPic: String = "",
                                var h5OpenPath: String = ""

                            )
