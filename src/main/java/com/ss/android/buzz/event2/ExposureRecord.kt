/*
 * Models exposure records as a sealed hierarchy. Every record carries a start time, an end time
 * and an exposed flag. Each subclass adds its own payload: a count, a percent, a visibility flag,
 * or playback details such as playing state, position, mute and duration. Because the base is
 * sealed, a when over ExposureRecord can cover all five subclasses without an else branch.
 */
package com.ss.android.buzz.event2

sealed class ExposureRecord(val exposureStart: Long, val exposureEnd: Long, val isExposed: Boolean) {
    class ExposureCountRecord(exposureStart: Long, exposureEnd: Long, val count: Int, isExposed: Boolean) : ExposureRecord(exposureStart, exposureEnd, isExposed)

    class ExposureIntRecord(exposureStart: Long, exposureEnd: Long, val percent: Int, isExposed: Boolean) : ExposureRecord(exposureStart, exposureEnd, isExposed)

    class ExposureDetailRecord(exposureStart: Long, exposureEnd: Long, val isPlaying: Boolean, val position: Int, val isMuted: Boolean, val duration: Int, isExposed: Boolean) : ExposureRecord(exposureStart, exposureEnd, isExposed)

    class ExposureFlagRecord(exposureStart: Long, exposureEnd: Long, val isVisible: Boolean, isExposed: Boolean) : ExposureRecord(exposureStart, exposureEnd, isExposed)

    /**
     * Holds the same playback fields as ExposureDetailRecord, but all of them are private. Playing
     * state and position are vars, so only code inside this class can read or change them.
     */
    class MutableExposureRecord(exposureStart: Long, exposureEnd: Long, private var isPlaying: Boolean,
                                private var position: Int, private val muted: Boolean,
                                private val duration: Int, isExposed: Boolean) : ExposureRecord(exposureStart, exposureEnd, isExposed)
}
