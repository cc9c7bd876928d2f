/*
 * Zero-argument callback that forwards each call to the view model's handleBackup.
 */
package com.evvenia.leekrecord.pages.sync

class HandleBackup(private val vm: SyncViewModel) : () -> Unit {
    override fun invoke() {
        this.vm.handleBackup()
    }

}
