/*
 * Opens a classpath resource as a stream, using the system class loader when this class has no
 * loader of its own, and returns null when the resource is not found.
 */
package resources

import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class ResourceLoader {
    fun getResourceStream(path: String): InputStream? {
        val cl = ResourceLoader::class.java.classLoader

        if (cl == null) {
            cl ?: return ClassLoader.getSystemResourceAsStream(path)
        }
        val resource: URL = cl?.getResource(path) ?: return null
        // Disable caching so the resource is read fresh every time
        val connection: URLConnection = resource.openConnection()
        connection.useCaches = false

        return connection.getInputStream()
    }
}
