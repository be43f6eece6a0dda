/*
 * Streams one HTTP download to a file on the calling thread and checks status before each read, so
 * another thread can stop it by setting CANCELLED. Progress compares the bytes copied with the
 * Content-Length. The callback runs on the downloading thread, so callers move UI work to the main
 * thread themselves, as DownloadObserver does.
 */
package downloads

import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Future

/** One download: [url] into the file at [path]; [fileName] is the title that names the file. */
class DownloadTask(
    val id: Int,
    val url: String,
    val fileName: String,
    val path: String,
) {
    /**
     * Written by other threads to cancel the task. It is volatile so the copy loop sees the change
     * on its next pass.
     */
    @Volatile
    var status = 0
    var future: Future<*>? = null

    /**
     * Copies the body of [url] into [path], reporting each new whole percent when the length is
     * known. Returns false when the request fails or the task is cancelled.
     */
    fun download(onProgress: (Int) -> Unit): Boolean {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Any code other than 200 fails the task before the output file is created.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
            // This is -1 when the server sends no length, and progress then stays at 0.
            val total = connection.contentLengthLong
            connection.inputStream.use { input ->
                FileOutputStream(path).use { output ->
                    val buffer = ByteArray(8192)
                    var copied = 0L
                    var reported = -1
                    while (status != CANCELLED) {
                        val read = input.read(buffer)
                        // Reaching end of stream is the only way this method returns true.
                        if (read < 0) return true
                        output.write(buffer, 0, read)
                        copied += read
                        // With 5,000,000 bytes in total and 2,512,000 copied, this gives 50.
                        // Multiplying before dividing keeps the whole percent exact in Long.
                        val percent = if (total > 0) (copied * 100 / total).toInt() else 0
                        // Reports only when the whole percent changes, so many 8 KB reads on a
                        // large file cause one callback per percent.
                        if (percent != reported) {
                            reported = percent
                            onProgress(percent)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            return false
        }
        // Reached only when the loop stops because of cancellation; the partial file is left on
        // disk here.
        return false
    }

    companion object {
        const val CANCELLED = 5
    }
}
