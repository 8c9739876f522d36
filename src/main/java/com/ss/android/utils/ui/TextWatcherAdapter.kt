package com.ss.android.utils.ui

/** The same no-op TextWatcher as SimpleTextWatcher, under the name RepostActionDialog imports. */
typealias TextWatcherAdapter = SimpleTextWatcher
