/*
 * Bundles records, reviews and productions into one object, so a backup carries all three lists
 * together.
 */
package com.evvenia.leekrecord.pages.sync

import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.database.entity.Review

data class Backup(
    var records: List<Record>,
    var reviews: List<Review>,
    var productions: List<Production>
)
