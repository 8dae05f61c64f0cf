/*
 * Receives a library sync's loading state and its result; both outcomes say whether a message
 * should be shown.
 */
package fennodor.bookModule.interfaces

/** Told by LibrarySync about the progress and result of a library sync. */
interface LibrarySyncInterface {
    fun setSyncLoading(isLoading: Boolean)
    fun syncBooksDone(favCount: Int, showMessage: Boolean)
    fun syncBooksFailed(showMessage: Boolean)
}
