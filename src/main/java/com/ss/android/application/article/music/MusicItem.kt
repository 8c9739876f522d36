/*
 * A MusicSource that returns the id, url and name it was built with; the name is empty when none
 * is given.
 */
package com.ss.android.application.article.music

class MusicItem(private val id: String, private val url: String, private val name: String = "") : MusicSource {
    override fun getId(): String = id
    override fun getUrl(): String = url
    override fun getName(): String = name
}
