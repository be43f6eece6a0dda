package app.text

object StringUtils {
    /**
     * Returns the index of the last character in a CharSequence.
     */
    @JvmStatic
    fun lastIndex(str: CharSequence): Int {
        // An empty sequence gives -1.
        return str.length - 1
    }

    /**
     * Finds the first occurrence of [char] in a CharSequence, optionally ignoring case sensitivity.
     */
    @JvmStatic
    fun indexOfChar(str: CharSequence, char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
        // In this branch str must be a String, otherwise the cast throws ClassCastException.
        if (!ignoreCase) {
            // Case-sensitive search is delegated to String.indexOf
            return (str as String).indexOf(char, startIndex)
        } else {
            // Case-insensitive search compares each character in turn
            val chars = charArrayOf(char)
            return if (!ignoreCase) {
                (str as String).indexOf(chars.single(), startIndex)
            } else {
                // A negative start is treated as 0, and a start past the end returns -1.
                val searchStartIndex = if (startIndex < 0) 0 else startIndex
                // The bound is inclusive; an empty str gives -1, so the loop never runs.
                val searchEndIndex = lastIndex(str)

                var index = searchStartIndex
                while (index <= searchEndIndex) {
                    // Get character at index manually
                    val c = str[index]
                    // Case is ignored, so 'a' matches 'A'.
                    if (chars.any { it.equals(c, ignoreCase = true) }) {
                        return index
                    }
                    index++
                }
                -1
            }
        }
    }
}
