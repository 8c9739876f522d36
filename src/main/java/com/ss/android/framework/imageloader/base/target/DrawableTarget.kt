/*
 * Narrows TargetCallback to results delivered as a Drawable.
 */
package com.ss.android.framework.imageloader.base.target

import android.graphics.drawable.Drawable

interface DrawableTarget : TargetCallback<Drawable>
