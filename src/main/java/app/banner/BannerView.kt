/*
 * Contract for a view that either shows a clickable banner drawable or hides itself.
 */
package app.banner

import android.graphics.drawable.Drawable
import android.view.View

interface BannerView {
  fun showBanner(drawable: Drawable, clickListener: View.OnClickListener)
  fun hide()
}
