/*
 * Names downloaded files so that their extension, and so the MIME type that ButtonClickListener
 * gets, follows the URL.
 */
package utils

object FileNameFactory {
    /**
     * The name of a downloaded file: [name] plus the extension of the last path segment of [url]
     * ("https://h/f/map.zip?v=2", "Castle" -> "Castle.zip"); a segment without one adds nothing.
     */
    @JvmStatic
    fun buildName(url: String, name: String): String {
        // The query is dropped first, so "?v=1.5" adds no extension.
        val segment = url.substringBefore('?').substringAfterLast('/')
        val dot = segment.lastIndexOf('.')
        return if (dot < 0) name else name + segment.substring(dot)
    }
}
