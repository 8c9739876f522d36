/*
 * Extension functions that map account data into CoreUser and AccountInfo models. toProfile copies
 * LoginResponse fields into a new AccountInfo. It converts the connects list through
 * toCoreModelMapFromConnects, which fills each CoreUser with applyConnectItem, while the
 * entity-map path uses applyEntity.
 */
package com.ss.android.buzz.login

import com.ss.android.account.entity.ConnectEntity
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.connect.SocialConnect
import com.ss.android.coremodel.CoreUser

fun Map<String, ConnectEntity>.toCoreModelMapFromEntities(): Map<String, CoreUser> =
        mapValues {
            CoreUser(it.value.userId, 0, 0).applyEntity(it.value)
        }

fun List<SocialConnect>.toCoreModelMapFromConnects(): Map<String, CoreUser> = associate {
    // Keys are each connect's user id, so a duplicate id keeps only the last entry, and a null id
    // throws NullPointerException from the "!!".
    it.getUserId()!! to CoreUser(it.getUserId(), 0, 0).applyConnectItem(it)
}

fun CoreUser.applyEntity(entity: ConnectEntity) = apply {
    connected = entity.connected
    name = entity.name
    avatarUrl = entity.avatarUrl
}

fun CoreUser.applyConnectItem(connectItem: SocialConnect) = apply {
    // Unlike applyEntity, connected is forced to true whatever the item holds.
    connected = true
    name = connectItem.getName()
    avatarUrl = connectItem.getAvatarUrl()
}

fun LoginResponse.toProfile() = AccountInfo().also { profile ->
    profile.avatarUrl = getAvatarUrl()
    profile.mobile = getMobile()
    profile.screenName = getScreenName()
    profile.description = getDescription()

    getConnects()?.toCoreModelMapFromConnects()?.let {
        profile.connects.putAll(it)
    }

    profile.userId = getUserId()
    profile.newUser = getNewUser()
}
