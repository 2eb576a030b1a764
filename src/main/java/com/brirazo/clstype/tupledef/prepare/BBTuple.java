/*
 * A pair of Boolean flags with in-place logical updates and read-only tests that combine both
 * flags. The or/not/and group and the X group both rewrite x, the X and Y groups also return the
 * new value, and the test methods only read. The constructors always store real flags, with any
 * omitted flag defaulting to false.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple2;

/*
 * 布尔盒子元祖(两个Boolean值的tuple类型)
 */
public class BBTuple extends Tuple2<Boolean, Boolean> {
    public BBTuple() {
        super(false, false);
    }

    public BBTuple(boolean v) {
        super(v, false);
    }

    public BBTuple(boolean v1, boolean v2) {
        super(v1, v2);
    }

    /*	简单模式(直接赋值)	*/
    public final void or(boolean v) { this.x = this.x || v; }
    public final void not() { this.x = !this.x; }
    public final void and(boolean v) { this.x = this.x && v; }

    /**
     * An assignment expression yields the stored value, so orX returns x after the update; once x
     * is true it stays true, e.g. x=true, orX(false) gives true.
     */
    public final boolean orX(boolean v) { return this.x = this.x || v; }
    public final boolean notX() { return this.x = !this.x; }
    public final boolean andX(boolean v) { return this.x = this.x && v; }

    public final boolean orY(boolean v) { return this.y = this.y || v; }
    public final boolean notY() { return this.y = !this.y; }
    public final boolean andY(boolean v) { return this.y = this.y && v; }

    /*	测试模式例程	*/
    public final boolean testOr() { return this.x || this.y; }
    public final boolean testEq() { return this.x == this.y; }
    public final boolean testNeq() { return this.x != this.y; }
    public final boolean testAnd() { return this.x && this.y; }
}
