/*
 * Writes each string it receives, unchanged, into the view model's password value.
 */
package com.evvenia.leekrecord.pages.sync

class SetPassword(private val vm: SyncViewModel) : (String) -> Unit {
    override fun invoke(password: String) {
        this.vm.password.value = password
    }

}
