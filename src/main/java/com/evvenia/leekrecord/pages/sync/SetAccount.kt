/*
 * Writes each string it receives, unchanged, into the view model's account value.
 */
package com.evvenia.leekrecord.pages.sync

class SetAccount(private val vm: SyncViewModel) : (String) -> Unit {
    override fun invoke(account: String) {
        this.vm.account.value = account
    }

}
