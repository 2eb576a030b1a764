/*
 * Three ints with zero defaults for omitted components, folded into a sum, a product or a
 * left-to-right difference.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple3;

/**
 *	I3Tuple 三元整数组 (默认int精度四字节型)
 *
 *	适用于各种自定函数计算
 */
public final class I3Tuple extends Tuple3<Integer, Integer, Integer> {
    public I3Tuple() {
        super(0, 0, 0);
    }
    public I3Tuple(int x) {
        super(x, 0, 0);
    }
    public I3Tuple(int x, int y) { super(x, y, 0); }
    public I3Tuple(int x, int y, int z) { super(x, y, z); }


    /////////////////////////////////////////////
    //数值运算合集
    /////////////////////////////////////////////
    public final int sumAll() { return x + y + z; }
    /**
     * A product of three ints overflows quickly, e.g. 2000*2000*2000 wraps instead of giving
     * 8000000000.
     */
    public final int multiAll() { return x * y * z; }
    public final int minusAll() { return x - y - z; }
}
