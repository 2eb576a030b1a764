/*
 * Carries two Boolean flags x and y plus a payload z of any type. The flag operations match those
 * of the two-flag pair, and testData reports whether a payload is present.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple3;

/*
 * BTuple3	Boolean+Boolean+任意Object的三元组
 */
public class BTuple3<T> extends Tuple3<Boolean,Boolean,T> {
    /**
     * Both flags start false; no payload is passed here.
     */
    public BTuple3() {
        super(false, false);
    }

    public BTuple3(boolean v1) {
        super(v1, false);
    }

    public BTuple3(boolean v1, boolean v2) {
        super(v1, v2);
    }

    public BTuple3(boolean v1, boolean v2, T v3) {
        super(v1, v2, v3);
    }

    /*	简单模式(直接赋值)	*/
    public final void or(boolean v) { this.x = this.x || v; }
    public final void not() { this.x = !this.x; }
    public final void and(boolean v) { this.x = this.x && v; }

    /**
     * Like or/not/and, but these return the new x, because an assignment expression yields the
     * stored value.
     */
    public final boolean orX(boolean v) { return this.x = this.x || v; }
    public final boolean notX() { return this.x = !this.x; }
    public final boolean andX(boolean v) { return this.x = this.x && v; }

    public final boolean orY(boolean v) { return this.y = this.y || v; }
    public final boolean notY() { return this.y = !this.y; }
    public final boolean andY(boolean v) { return this.y = this.y && v; }

    /**
     * These only read the flags and never change them; testNeq works as exclusive-or, e.g.
     * (true,false) gives true.
     */
    public final boolean testOr() { return this.x || this.y; }
    public final boolean testEq() { return this.x == this.y; }
    public final boolean testNeq() { return this.x != this.y; }
    public final boolean testAnd() { return this.x && this.y; }
    /**
     * Checks only for null, so any non-null payload counts as present, even one equal to false.
     */
    public final boolean testData() { return this.z != null; }
}
