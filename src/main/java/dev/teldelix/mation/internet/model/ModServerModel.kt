/*
 * One catalog item parsed by Gson from JSON. Title and content are nested objects with a
 * "rendered" text, and the file list sits under "meta_box".
 */
package dev.teldelix.mation.internet.model

import com.google.gson.annotations.SerializedName

class ModServerModel(@SerializedName("id")
                     val id: Int,
                     @SerializedName("title")
                     val titleServerModel: TitleServerModel,
                     @SerializedName("content")
                     val contentServerModel: ContentServerModel,
                     @SerializedName("jetpack_featured_media_url")
                     val imageUrl: String,
                     @SerializedName("meta_box")
                     val filesBoxServerModel: FilesBoxServerModel)
