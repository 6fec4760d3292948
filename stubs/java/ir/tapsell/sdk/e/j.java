/* Stand-in for the Tapsell SDK's file store (not served by a registry here): Gson writes and reads the object. */
package ir.tapsell.sdk.e;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class j {
    private static final Gson gson = new Gson();

    public static void a(Context context, File file, Object object) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(object, writer);
        }
    }

    public static <T> T a(Context context, File file, Class<T> type) throws IOException {
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, type);
        }
    }
}
