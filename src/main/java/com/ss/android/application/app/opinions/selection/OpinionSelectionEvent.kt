package com.ss.android.application.app.opinions.selection

/**
 * Posted on the EventBus with the items selected since the last clear.
 */
class OpinionSelectionEvent(val items: List<OpinionSelectionItem>)
