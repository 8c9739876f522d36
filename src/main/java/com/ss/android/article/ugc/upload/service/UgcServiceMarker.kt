/*
 * Declares no members, so implementing it adds only a supertype that code can check for.
 */
package com.ss.android.article.ugc.upload.service

interface UgcServiceMarker
