/*
 * One downloadable file entry parsed by Gson; the JSON keys are "ID", "name", "url" and "path",
 * and "ID" is upper case.
 */
package dev.teldelix.mation.internet.model

import com.google.gson.annotations.SerializedName

class FileServerModel(@SerializedName("ID")
                      val id: Int,
                      @SerializedName("name")
                      val name: String,
                      @SerializedName("url")
                      val url: String,
                      @SerializedName("path")
                      val path: String)
