/*
 * Declares MusicPublisher as a UgcExtension with no members of its own.
 */
package com.ss.android.application.article.music.ugc

import com.ss.android.article.ugc.extension.UgcExtension

class MusicPublisher : UgcExtension
