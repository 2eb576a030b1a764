/*
 * Pairs a Boolean flag x with a value y of any type, so the flag can gate access to the value.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple2;

/*
 * BTuple2	Boolean+任意Object的二元组
 * 特有specification为 test 和 check方法
 * test是对Boolean的测试,以及get判定
 * 
 * check是对泛型值的判定
 */
public class BTuple2<T> extends Tuple2<Boolean,T> {
    public BTuple2() {
        super(false);
    }

    public BTuple2(boolean v1) {
        super(v1);
    }

    public BTuple2(boolean v1, T v2) {
        super(v1, v2);
    }

    /*	简单模式(有返回值)	*/
    public final boolean or(boolean v) { return this.x = this.x || v; }
    public final boolean not() { return this.x = !this.x; }
    public final boolean and(boolean v) { return this.x = this.x && v; }

    public final boolean test() { return this.x; }
    public final boolean check() { return this.y != null; }
    public final T testGet() { return testGet(null); }
    /**
     * Returns y only while the flag is set, otherwise the fallback: x=false gives v even when y is
     * non-null, and the no-argument form uses null as the fallback.
     */
    public final T testGet(T v) { return this.x ? this.y : v; }
}
