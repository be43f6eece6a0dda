/*
 * Gson reads the "download_files" array into a list of file entries.
 */
package dev.teldelix.mation.internet.model

import com.google.gson.annotations.SerializedName

class FilesBoxServerModel(@SerializedName("download_files")
                          val files: List<FileServerModel>)
