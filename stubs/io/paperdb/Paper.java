package io.paperdb;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Paper key-value store, which no registry here serves. Each key is a file under
 * the app's files dir holding the value's class name and its Gson JSON.
 */
public class Paper {

    private static File sDir;

    public static void init(Context context) {
        sDir = new File(context.getFilesDir(), "io.paperdb");
        sDir.mkdirs();
    }

    public static Book book() {
        return new Book(sDir);
    }

    public static class Book {
        private final File mDir;

        Book(File dir) {
            mDir = dir;
        }

        @SuppressWarnings("unchecked")
        public <T> T read(String key) {
            File file = new File(mDir, key);
            if (!file.exists()) {
                return null;
            }
            try {
                String[] parts = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", 2);
                return (T) new Gson().fromJson(parts[1], Class.forName(parts[0]));
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        public <T> Book write(String key, T value) {
            File file = new File(mDir, key);
            try {
                // A null value deletes the key's file here, so a later read gives null, unlike
                // Paper, whose write rejects a null value with an exception.
                if (value == null) {
                    Files.deleteIfExists(file.toPath());
                } else {
                    String text = value.getClass().getName() + "\n" + new Gson().toJson(value);
                    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return this;
        }
    }
}
