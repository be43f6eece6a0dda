/*
 * Gson maps the JSON "rendered" text into description.
 */
package dev.teldelix.mation.internet.model

import com.google.gson.annotations.SerializedName

class ContentServerModel(
    @SerializedName("rendered")
    val description: String
)
