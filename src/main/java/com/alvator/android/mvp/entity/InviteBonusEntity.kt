/*
 * Holds invite bonus amounts, direct and indirect, for new and old users, plus a card name, all as
 * strings defaulting to empty.
 */
package com.alvator.android.mvp.entity

data class InviteBonusEntity(

    var directInviteNewUserBonus: String = "",
    var directInviteOldUserBonus: String = "",
    var indirectInviteNewUserBonus: String = "",
    var indirectInviteOldUserBonus: String = "",
    var cardName: String = ""
)
