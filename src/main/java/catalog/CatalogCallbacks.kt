/*
 * Receives the Volley catalog response, maps each server model to a CatalogEntry, puts the list
 * into the fragment's adapter and then reveals the content. One class serves as both the success
 * and the error listener, and mode decides which of the two callbacks acts for a given instance.
 */
package catalog

import android.widget.Toast
import app.billing.SubscriptionState
import app.catalog.CatalogEntry
import app.catalog.LinkInfo
import bwd.tnt.mod.R
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import dev.teldelix.mation.internet.model.ModServerModel
import dev.teldelix.mation.view.catalog.CatalogFragment
import org.json.JSONArray

/**
 * Handles the catalog request: mode 0 shows the posts, mode 1 reports that they could not be
 * loaded. Without a subscription, entries at odd positions are highlighted (they lead to the
 * subscription screen).
 */
class CatalogCallbacks(
    private val fragment: CatalogFragment,
    private val mode: Int,
) : Response.Listener<JSONArray>, Response.ErrorListener {

    override fun onResponse(response: JSONArray) {
        if (mode != 0) return
        // Gson parses the JSON text a second time, now into an array of models.
        val models = Gson().fromJson(response.toString(), Array<ModServerModel>::class.java)
        // Null (not yet known) counts as not subscribed, so entries stay locked until a
        // subscription is confirmed.
        val locked = SubscriptionState.subscribed != true
        // With five posts and no subscription, positions 1 and 3 are highlighted; with a
        // subscription, none are.
        fragment.adapter.entries = models.mapIndexed { position, model ->
            CatalogEntry(
                model.id,
                model.titleServerModel.title,
                model.contentServerModel.description,
                model.imageUrl,
                model.filesBoxServerModel.files.mapTo(mutableListOf()) { LinkInfo(it.name, it.url) },
                locked && position % 2 == 1
            )
        }
        fragment.adapter.notifyDataSetChanged()
        fragment.showContent()
    }

    override fun onErrorResponse(error: VolleyError) {
        if (mode != 1) return
        fragment.showContent()
        // If the fragment has no context by the time the error arrives, no toast is shown, but
        // showContent has already run.
        val context = fragment.context ?: return
        Toast.makeText(context, R.string.catalog_error, Toast.LENGTH_LONG).show()
    }
}
