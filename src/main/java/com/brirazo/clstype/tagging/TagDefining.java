/*
 * Label annotation; without @Retention it defaults to class-file retention, not runtime
 * reflection.
 */
package com.brirazo.clstype.tagging;

public @interface TagDefining {
    public String value() default "标记";
}
