/*
 * Process-wide mutable counter, exposed to Java as a plain static field.
 */
package app.state

object SharedState {
    @JvmField
    var count = 0
}
