package com.ss.android.buzz.card

/**
 * 此类只是统一所有卡片的接口，具体的相关字段等等由子类实现。
 */
open class Card
