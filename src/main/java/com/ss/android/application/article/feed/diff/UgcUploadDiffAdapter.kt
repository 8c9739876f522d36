/*
 * Lets DiffUtil compare successive lists of upload tasks by wrapping each task in a snapshot of
 * its id, status and progress, read when the list is submitted. Equal ids mark the same row, and a
 * differing status or progress marks changed content.
 */
package com.ss.android.application.article.feed.diff

import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask

class UgcUploadDiffAdapter : DiffAdapterBase<UgcUploadTask>() {

    private class TaskItem(task: UgcUploadTask) : DiffableItem<UgcUploadTask> {
        private val taskId: Long = task.id
        private val status: UgcUploadStatus = task.status
        private val uploadFlags = task.progress

        override fun areItemsTheSame(other: DiffableItem<UgcUploadTask>): Boolean {
            // Any other DiffableItem type never matches, so such a pair counts as a removal plus
            // an insertion.
            if (other !is TaskItem) {
                return false
            }
            return this.taskId == other.taskId
        }

        override fun areContentsTheSame(other: DiffableItem<UgcUploadTask>): Boolean {
            if (other !is TaskItem) {
                return false
            }
            return this.status == other.status && this.uploadFlags == other.uploadFlags
        }
    }

    override fun wrapItem(item: UgcUploadTask): DiffableItem<UgcUploadTask> {
        return TaskItem(item)
    }
}
