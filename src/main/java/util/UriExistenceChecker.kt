/*
 * Returns true only when the query returns a cursor positioned on at least one row; a null cursor
 * or any thrown exception counts as absent.
 */
package util

import android.content.Context
import android.net.Uri

/**
 * Tells whether a content URI still has a row behind it.
 */
object UriExistenceChecker {
    fun exists(uri: Uri, context: Context): Boolean =
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { it.moveToFirst() } ?: false
        } catch (e: Exception) {
            false
        }
}
