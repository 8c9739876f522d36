package com.ss.android.impression

/**
 * A feed card model whose showing is counted as an impression (a marker: the card models carry
 * their impression fields, such as impr_id, themselves).
 */
interface ImpressionItem
