/*
 * Collects every use of an annotation type on an element as a stream. A type that is not
 * @Repeatable yields zero or one result. A repeatable type is first looked up through its
 * container, which holds all copies when it is used more than once, and falls back to the single
 * direct annotation.
 */
package com.lantania.jupiter.db;

import java.lang.annotation.Annotation;
import java.lang.annotation.Repeatable;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.util.stream.Stream;

final class AnnotationUtil {
    private AnnotationUtil() {
    }

    static <A extends Annotation> Stream<A> getAnnotations(final AnnotatedElement element,
                                                           final Class<A> annotationClass) {
        // A null result means the type is not @Repeatable, so there is no container to look for.
        final var repeatableAnnotation = annotationClass.getAnnotation(Repeatable.class);
        if (repeatableAnnotation == null) {
            return singleAnnotation(element, annotationClass);
        }

        try {
            // Java stores a repeated annotation only inside its container type, so a direct lookup
            // would miss those copies.
            final var containerAnnotation = element.getAnnotation(repeatableAnnotation.value());
            if (containerAnnotation != null) {
                // The container's value() is found reflectively because its type is only known at
                // run time; @Repeatable requires it to return an array of the annotation.
                final var containerAnnotationValue = containerAnnotation.getClass().getMethod("value");
                @SuppressWarnings("unchecked") final var annotations = (A[]) containerAnnotationValue.invoke(containerAnnotation);
                return Stream.of(annotations);
            } else {
                // A single use sits directly on the element, not in a container.
                return singleAnnotation(element, annotationClass);
            }
        } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static <A extends Annotation> Stream<A> singleAnnotation(final AnnotatedElement element,
                                                                     final Class<A> annotationClass) {
        final var annotation = element.getAnnotation(annotationClass);
        return annotation == null ? Stream.empty() : Stream.of(annotation);
    }
}
