/*
 * Exposes a settings name, an integer version and a transformer that turns a source string into
 * another string, optionally using an extra string and a map, and may throw.
 */
package com.ss.android.article.ugc.upload.service

interface UploadSettings {

  val name: String

  val version: Int

  val transformer: StringTransformer

  interface StringTransformer {

    @Throws(Exception::class)
    fun transform(source: String): String

    @Throws(Exception::class)
    fun transform(source: String, extra: String): String

    @Throws(Exception::class)
    fun transform(source: String, extra: String, params: Map<String, String>): String
  }
}
