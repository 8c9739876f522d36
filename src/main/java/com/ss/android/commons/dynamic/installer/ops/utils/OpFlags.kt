/*
 * Bit flags that choose which delivery steps run; makeFlags ORs two flag sets together, and force
 * makes every hasFlag call true.
 */
package com.ss.android.commons.dynamic.installer.ops.utils

class OpFlags(private var flags: Int = 0, private val force: Boolean = false) {

    fun hasFlag(flag: Int): Boolean = force || ((flag and flags) > 0)

}

object OpUtils {
    fun makeFlags(a: Int, b: Int): Int = a or b
}
