/*
 * One catalog item; the id parameter is accepted but never stored.
 */
package app.catalog

class CatalogEntry(
    id: Int,
    val name: String,
    val description: String,
    val imageUrl: String,
    val features: MutableList<LinkInfo>?,
    var highlighted: Boolean,
) {}
