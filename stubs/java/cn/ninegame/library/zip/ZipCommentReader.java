/*
 * Stand-in for the ninegame zip library (outside code that no registry serves): reads the comment
 * of a zip file such as an APK.
 */
package cn.ninegame.library.zip;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class ZipCommentReader {

    private ZipCommentReader() {
    }

    public static String readComment(String path) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getComment();
        }
    }
}
