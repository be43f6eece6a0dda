package app.catalog

/**
 * Title and URL pair listed in a CatalogEntry's features.
 */
class LinkInfo (
    val title: String,
    val url: String,
)
