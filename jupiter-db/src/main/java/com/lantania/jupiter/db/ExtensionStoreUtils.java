/*
 * Typed helpers over a JUnit extension store: an optional lookup, and keyed lists that grow by
 * appending and are read back as unmodifiable views.
 */
package com.lantania.jupiter.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.extension.ExtensionContext;

final class ExtensionStoreUtils {
    private ExtensionStoreUtils() {
    }

    static <T> Optional<T> get(final ExtensionContext.Store store, final String key, final Class<T> valueClass) {
        return Optional.ofNullable(store.get(key, valueClass));
    }

    static <T> void addToList(final ExtensionContext.Store store, final String key, final T value) {
        // Creates the list on the first add for a key, and later calls append to that same stored
        // list.
        final List<T> list = store.getOrComputeIfAbsent(key, k -> new ArrayList<T>(), List.class);
        list.add(value);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> getList(final ExtensionContext.Store store, final String key) {
        // An absent key yields an empty list, not null, and the view stops callers from changing
        // the stored list.
        return Collections.unmodifiableList(store.getOrDefault(key, List.class, Collections.emptyList()));
    }
}
