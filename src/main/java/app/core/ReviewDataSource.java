package app.core;

import com.liquid.box.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bundled encyclopedia entries of review mode (assets/review_data.json).
 */
public class ReviewDataSource {

    /**
     * Returns the asset's text: a JSON array of {id, title, detail, answer}.
     */
    public static String getData() throws IOException {
        try (InputStream in = BaseApplication.getContext().getAssets().open("review_data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
