/*
 * Runs plain JUnit tests without the Robolectric runner. They cover StringUtils' character search,
 * IteratorSequence's single pass and the file names built by FileNameFactory.
 */
package bwd.tnt.mod

import app.sequence.IteratorSequence
import app.text.StringUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import utils.FileNameFactory

class HelpersTest {
    @Test
    fun indexOfCharFindsTheFirstMatchFromStartWithOrWithoutCase() {
        assertEquals(1, StringUtils.indexOfChar("aBcb", 'B'))
        assertEquals(-1, StringUtils.indexOfChar("abc", 'B'))
        assertEquals(1, StringUtils.indexOfChar("aBcb", 'b', ignoreCase = true))
        // With startIndex 2 in "aBcb", the B at index 1 is skipped, so the match is the b at 3.
        assertEquals(3, StringUtils.indexOfChar("aBcb", 'b', startIndex = 2, ignoreCase = true))
        // A negative startIndex searches from index 0.
        assertEquals(0, StringUtils.indexOfChar("Ab", 'a', startIndex = -3, ignoreCase = true))
        assertEquals(-1, StringUtils.indexOfChar("", 'a', ignoreCase = true))
        // lastIndex is the length minus one: 2 for "abc" and -1 for the empty string.
        assertEquals(2, StringUtils.lastIndex("abc"))
        assertEquals(-1, StringUtils.lastIndex(""))
    }

    @Test
    fun iteratorSequenceAllowsOnePassOnly() {
        val sequence = IteratorSequence.asSequence(listOf(1, 2, 3).iterator())
        assertEquals(listOf(1, 2, 3), sequence.toList())
        // The sequence wraps a single iterator, so a second traversal throws instead of returning
        // an empty list.
        assertThrows(IllegalStateException::class.java) { sequence.toList() }
    }

    @Test
    fun fileNameTakesTheExtensionOfTheUrlsLastSegment() {
        // The query string is dropped, so only "zip" from map.zip becomes the extension.
        assertEquals("Castle.zip", FileNameFactory.buildName("http://h/f/map.zip?v=2", "Castle"))
        // A last segment without a dot gives the bare title. The dot in the host name is ignored.
        assertEquals("Castle", FileNameFactory.buildName("http://h.example/files/map", "Castle"))
        // Only the last dot of the last segment counts: v1.2 and the first dot of pack.v2 are
        // ignored.
        assertEquals("Pack.mcaddon", FileNameFactory.buildName("http://h/v1.2/pack.v2.mcaddon", "Pack"))
    }
}
