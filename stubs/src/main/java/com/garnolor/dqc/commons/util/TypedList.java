// Stand-in for the platform library: a list that knows its element class.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Objects;

/**
 * An {@link ArrayList} whose {@link #toArray()} returns an array of the element class, so
 * {@code (Dependency[]) list.toArray()} works.
 */
public class TypedList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private final Class<E> cls;

    public TypedList(Class<E> cls) {
        this.cls = Objects.requireNonNull(cls, "cls");
    }

    /**
     * @throws ArrayStoreException if the list holds an element that is not of the list's class
     */
    @Override
    @SuppressWarnings("unchecked")
    public E[] toArray() {
        return toArray((E[]) Array.newInstance(cls, size()));
    }
}
