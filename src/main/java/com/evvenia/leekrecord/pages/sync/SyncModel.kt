/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.evvenia.leekrecord.pages.sync

class SyncModel
