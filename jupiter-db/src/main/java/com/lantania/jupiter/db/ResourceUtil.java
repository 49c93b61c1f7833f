/*
 * Reads a classpath resource, resolved relative to the given class, into a UTF-8 string. The
 * result is empty when the resource does not exist.
 */
package com.lantania.jupiter.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

final class ResourceUtil {
    private ResourceUtil() {
    }

    static Optional<String> loadTextResource(final Class<?> testClass, final String resourceName) {
        final InputStream resourceStream = testClass.getResourceAsStream(resourceName);
        if (resourceStream == null) {
            return Optional.empty();
        }

        try (final Reader reader = new InputStreamReader(resourceStream, StandardCharsets.UTF_8)) {
            final var buffer = new char[1024];
            final var sb = new StringBuilder();
            int len;
            // read returns -1 only at the end of the stream, and each pass appends just the len
            // characters filled this time.
            while ((len = reader.read(buffer)) >= 0) {
                sb.append(buffer, 0, len);
            }
            return Optional.of(sb.toString());
        } catch (final IOException ex) {
            // I/O failures while reading become unchecked, unlike a missing resource.
            throw new RuntimeException(ex);
        }
    }
}
