/*
 * Guards one install's lifecycle under a lock: Idle may stay Idle or start Running, Running ends
 * in Success or Fail, Fail may retry by going back to Running, and Success is final.
 */
package com.ss.android.buzz.publish.dynamicfeature

class UGCDFState {
    var state: State = State.Idle
        private set

    /**
     * Returns false and keeps the state for null or a disallowed move, such as Success straight
     * from Idle.
     */
    fun tryTransition(newState: State?): Boolean {
        synchronized(this) {
            if (newState == null) {
                return false
            }

            val newStateValid = when (state) {
                State.Idle -> newState == State.Idle || newState == State.Running
                State.Running -> newState == State.Success || newState == State.Fail
                State.Success -> false
                State.Fail -> newState == State.Running
            }

            return if (newStateValid) {
                state = newState
                true
            } else {
                false
            }
        }
    }

    enum class State {
        Idle, Running, Success, Fail
    }
}
