/*
 * Records a clicked item's string id, its mutable selected state and an optional private source.
 */
package com.ss.android.buzz.event2

class ItemClickRecord(var itemId:String, var isSelected: Boolean, private var source:String ? = null)
