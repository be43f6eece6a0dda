package app.catalog

import java.io.Serializable

/**
 * Title and URL pair listed in a CatalogEntry's features; serializable so that the files dialog
 * can hand one back through saved state.
 */
class LinkInfo (
    val title: String,
    val url: String,
) : Serializable
