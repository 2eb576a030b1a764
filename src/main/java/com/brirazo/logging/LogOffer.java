/*
 * Supplies log text lazily, so a message is built only after its level passes.
 */
package com.brirazo.logging;

import java.util.function.Supplier;

@FunctionalInterface
public interface LogOffer extends Supplier<String> {
}
