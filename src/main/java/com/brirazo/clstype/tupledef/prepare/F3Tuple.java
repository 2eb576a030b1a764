/*
 * A triple of doubles whose constructors default missing components to 0.0, with methods that fold
 * all three into one sum, product or difference.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple3;

/**
 *	F3Tuple三元浮点数组 (Double精度型)
 *	适用于各种自定函数的计算
 *	当然,也适用于三维表达
 */
public final class F3Tuple extends Tuple3<Double, Double, Double> {
    public F3Tuple() {
        super(0d, 0d, 0d);
    }

    public F3Tuple(double x) {
        super(x, 0d, 0d);
    }

    public F3Tuple(double x, double y) { super(x, y, 0d); }

    public F3Tuple(double x, double y, double z) {
        super(x, y, z);
    }

    /////////////////////////////////////////////
    //数值运算合集
    /////////////////////////////////////////////
    public final double sumAll() { return x + y + z; }
    public final double multiAll() { return x * y * z; }
    /**
     * Subtracts left to right, so (10, 3, 2) gives 5.0, not 9.0.
     */
    public final double minusAll() { return x - y - z; }
}
