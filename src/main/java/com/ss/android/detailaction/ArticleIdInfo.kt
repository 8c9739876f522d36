package com.ss.android.detailaction

import com.ss.android.coremodel.ItemIdInfo

/** The ids of an article (group, item, aggregation type) that a share or action is reported on. */
class ArticleIdInfo(article: ItemIdInfo) : ItemIdInfo(article.groupId, article.itemId, article.aggrType)
