/*
 * Writes each given name into vm.name, without refreshing the paged list.
 */
package com.evvenia.leekrecord.pages.recordList

class SearchNameChanged(private val vm: RecordListViewModel) : Function1<String, Unit> {


    override fun invoke(name: String) {
        vm.name.value = name
    }
}
