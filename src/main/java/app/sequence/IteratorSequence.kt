/*
 * Wraps an iterator as a Sequence; iterating it twice throws IllegalStateException.
 */
package app.sequence

open class IteratorSequence(){
    companion object {
        @JvmStatic
        fun <T> asSequence(source: Iterator<T>): Sequence<T> {
            return Sequence { source }.constrainOnce()
        }
    }
}
