package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * Host: on a device the app's APK is a dex file that ARouter reads to find its generated route
 * classes. Here the app's classes are a folder, so this shadow lists that folder's classes (and
 * the host's) as the APK's entries.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(appClasses());
    }

    @Implementation
    protected void close() {
    }

    /** The classes of the app's folder and of the host's (its LostRoutes). */
    static List<String> appClasses() {
        List<String> names = new ArrayList<>();
        for (String marker : new String[]{"cn/obvalia/app/TalkApplication.class", "host/ShadowDexFile.class"}) {
            URL url = ShadowDexFile.class.getClassLoader().getResource(marker);
            try {
                Path root = Paths.get(url.toURI());
                for (int i = marker.split("/").length; i > 0; i--) {
                    root = root.getParent();
                }
                Path folder = root;
                try (Stream<Path> files = Files.walk(folder)) {
                    files.map(folder::relativize).map(Path::toString)
                            .filter(name -> name.endsWith(".class"))
                            .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                            .forEach(names::add);
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return names;
    }
}
