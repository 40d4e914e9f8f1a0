/*
 * UTF-8 file helpers. writeString either overwrites or appends, and closes the stream even if the
 * write fails. deleteFile returns false instead of throwing. readString loads the whole file into
 * memory.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    public static void writeString(File file, String content, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static String readString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
