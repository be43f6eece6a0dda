/*
 * Gson maps the JSON "rendered" text into title.
 */
package dev.teldelix.mation.internet.model

import com.google.gson.annotations.SerializedName

class TitleServerModel(
    @SerializedName("rendered")
    val title: String
)
