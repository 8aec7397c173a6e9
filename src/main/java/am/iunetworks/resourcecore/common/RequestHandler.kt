/*
 * Declares a single onStop hook with no arguments or result.
 */
package am.iunetworks.resourcecore.common

interface RequestHandler {
    fun onStop()
}
