/*
 * Holds one mutable, possibly null value; the Supplier form of orElse stores what it produces, so
 * the supplier runs only while the value stays null.
 */
package com.brirazo.clstype;

import java.util.function.Supplier;

public class ROptional<E> {
    private E val;

    public ROptional() {
        this(null);
    }

    public ROptional(E init) {
        this.val = init;
    }

    public final E get() {
        return this.val;
    }

    public final E orElse(E other) {
        return val != null ? val : other;
    }

    public E orElse(Supplier<E> renew) {
        return get() != null ? val : update(renew);
    }

    public E update(Supplier<E> sup) {
        return val = sup.get();
    }

}
