/*
 * Supplies an event's data text, which ServerLogit.event reads once through get.
 */
package com.brinotra.logger.event;

import java.util.function.Supplier;

@FunctionalInterface
public interface EventOffer extends Supplier<String>{}
