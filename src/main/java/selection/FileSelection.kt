/*
 * Holds state that outlives single screens. Nothing ties the fields together, so callers keep
 * hasSelection and selectedFile in step themselves.
 */
package selection

import app.catalog.CatalogEntry
import app.catalog.LinkInfo
import downloads.DownloadTask

/**
 * The one selection state: the catalog entry shown in the details screen, the file picked in the
 * files dialog and the download that runs for it.
 */
object FileSelection {
    var selectedEntry: CatalogEntry? = null
    var selectedFile: LinkInfo? = null
    /**
     * ConfirmClickListener checks this before it reads selectedFile.
     */
    var hasSelection = false

    /** True while a download runs. */
    var active = false
    var job: DownloadTask? = null
}
