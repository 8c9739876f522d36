package com.ss.android.utils

import androidx.fragment.app.Fragment

/** The fragment, its parent fragments and its activity, innermost first, for crash reports. */
fun getFragmentStack(fragment: Fragment): String {
    val names = mutableListOf<String>()
    var current: Fragment? = fragment
    while (current != null) {
        names.add(current.javaClass.simpleName)
        current = current.parentFragment
    }
    fragment.activity?.let { names.add(it.javaClass.simpleName) }
    return names.joinToString(" < ")
}
