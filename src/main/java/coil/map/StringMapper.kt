/*
 * Converts image request data into another form. The kind fixed at construction picks one of six
 * conversions, and map runs only that branch. Each branch casts data to the type it expects, and a
 * null result means the branch does not apply.
 */
package coil.map

import android.content.res.Resources
import android.net.Uri
import coil.request.Options
import coil.util.isAssetUri
import java.io.File
import java.nio.ByteBuffer
import okhttp3.HttpUrl

/** Several Coil data mappers merged into one class; [kind] selects which mapping runs. */
public class StringMapper(public val kind: Byte) {
    public fun map(data: Any, options: Options): Any? {
        // Any kind other than 0 to 4, including negative values, falls through to the
        // resource-name branch.
        return when (kind.toInt()) {
            // String -> Uri
            0 -> Uri.parse(data as String)
            // ByteArray -> ByteBuffer
            1 -> ByteBuffer.wrap(data as ByteArray)
            // file Uri -> File (asset URIs are left to their own fetcher)
            2 -> {
                val uri = data as Uri
                if (isAssetUri(uri)) return null
                val scheme = uri.scheme
                // A Uri with no scheme is treated as a plain path.
                if (scheme != null && scheme != "file") return null
                val path = uri.path ?: ""
                if (path.isNotEmpty() && path[0] == '/' &&
                    uri.pathSegments.firstOrNull() != null
                ) {
                    if (uri.scheme == "file") uri.path?.let { File(it) } else File(uri.toString())
                } else {
                    null
                }
            }
            // HttpUrl -> String
            3 -> (data as HttpUrl).toString()
            // resource id -> android.resource Uri
            4 -> {
                val resId = (data as Number).toInt()
                val context = options.context
                try {
                    // An unknown id throws NotFoundException, which yields null.
                    if (context.resources.getResourceEntryName(resId) == null) return null
                } catch (e: Resources.NotFoundException) {
                    return null
                }
                Uri.parse("android.resource://${context.packageName}/$resId")
            }
            // android.resource://package/type/name -> android.resource://package/id
            else -> {
                val uri = data as Uri
                if (uri.scheme != "android.resource") return null
                val authority = uri.authority
                if (authority == null || authority.isBlank() || uri.pathSegments.size != 2) return null
                val packageName = uri.authority ?: ""
                val resources = options.context.packageManager.getResourcesForApplication(packageName)
                val pathSegments = uri.pathSegments
                val type = pathSegments[0]
                val id = resources.getIdentifier(pathSegments[1], type, packageName)
                // getIdentifier returns 0 when no resource matches, so check throws
                // IllegalStateException.
                check(id != 0) { "Invalid android.resource URI: $uri" }
                Uri.parse("android.resource://$packageName/$id")
            }
        }
    }
}
