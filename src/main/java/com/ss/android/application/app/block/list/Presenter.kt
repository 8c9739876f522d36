/*
 * Callbacks a block list row uses to report a selected event or to ask for a retry.
 */
package com.ss.android.application.app.block.list

import com.ss.android.buzz.block.model.BlockListItem.BlockEvent

interface Presenter{
        fun onSelected(item: BlockEvent)
        fun retry()
    }
