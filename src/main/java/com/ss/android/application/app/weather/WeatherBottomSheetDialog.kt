/*
 * A bottom-sheet dialog that keeps the sheet's collapsed peek height in step with the sheet's
 * layout while the dialog is started. onStart finds the Material sheet container, keeps a
 * reference to it and attaches a new layout listener. onStop detaches the listener stored last, so
 * each start should be matched by a stop, or listeners pile up on the sheet.
 */
package com.ss.android.application.app.weather

import android.content.Context
import android.view.View
import androidx.annotation.NonNull
import androidx.annotation.StyleRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ss.android.article.whatshot.R
import kotlin.math.min

class WeatherBottomSheetDialog(@NonNull context: Context, @StyleRes theme: Int)
    : BottomSheetDialog(context, theme) {

    private var bottomSheetView: View? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the container id in the Material BottomSheetDialog layout; the !!
        // below throws if it is absent.
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)

        bottomSheetView = bottomSheet
        val sheetBehavior = BottomSheetBehavior.from<View>(bottomSheet!!)
        layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View,
                                        left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // While collapsed, keep the peek height within the sheet's height and the laid-out height
                if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Example: new bounds top 300 and bottom 900 give 600, min with a view height
                    // of 600 sets the peek to 600, and the whole sheet shows when collapsed; a
                    // null view would drop the peek to 0.
                    sheetBehavior.peekHeight = min(bottomSheetView?.height
                            ?: 0, bottom - top)
                }
            }
        }
        bottomSheet.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onStop() {
        super.onStop()
        bottomSheetView?.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
