/*
 * Writes each string it receives, unchanged, into the view model's address value.
 */
package com.evvenia.leekrecord.pages.sync

class SetAddress(private val vm: SyncViewModel) : (String) -> Unit {
    override fun invoke(address: String) {
        this.vm.address.value = address
    }

}
