/*
 * Supplies the Job that coroutineContextFor adds to the contexts it builds.
 */
package com.ss.android.uilib.base

import kotlinx.coroutines.Job

interface JobOwner {

    fun getJob2(): Job
}
