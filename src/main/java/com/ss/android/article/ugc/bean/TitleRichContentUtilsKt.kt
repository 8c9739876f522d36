/*
 * Extension helpers over TitleRichContent lists that count entries by type code and join the ids
 * of topic entries.
 */
package com.ss.android.article.ugc.bean

fun List<TitleRichContent>.countType3() = count { it.type == 3 }

fun List<TitleRichContent>.countType1() = count { it.type == 1 }

// Type 2 entries count unless they carry a non-positive id.
fun List<TitleRichContent>.countValidLinks() =
    count { it.type == 2 && (it.id == null || it.id!! > 0) }

/**
 * Topic entries with a null id are skipped, so ids 5, null and 7 join to "5,7".
 */
fun List<TitleRichContent>.joinTopicIds() =
    this.asSequence().mapNotNull { if (it.isTopic) it.id else null }.joinToString(",", transform = { it.toString() })
