/*
 * Stand-in for Android's dex loading under Robolectric, which cannot load dex files: a shadow of
 * BaseDexClassLoader that loads the classes of the given jar on the JVM. The plug-in keeps its
 * DexClassLoader; robolectric.properties lists this shadow.
 */
package stubserver;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowDexClassLoader {

    private URLClassLoader jarLoader;

    /**
     * Ignores optimizedDirectory and librarySearchPath, so native libraries are not looked up
     * here, unlike Android's loader.
     */
    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        String[] paths = dexPath.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        try {
            for (int i = 0; i < paths.length; i++) {
                urls[i] = new File(paths[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(dexPath, e);
        }
        jarLoader = new URLClassLoader(urls, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Asks the parent first, whereas Android's findClass searches only its own dex path.
        return jarLoader.loadClass(name);
    }
}
