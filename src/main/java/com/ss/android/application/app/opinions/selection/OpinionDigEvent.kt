package com.ss.android.application.app.opinions.selection

/**
 * Posted on the EventBus with the items dug (selected) since the last clear.
 */
class OpinionDigEvent(val items: List<OpinionSelectionItem>)
