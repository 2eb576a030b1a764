/*
 * A mutable pair of doubles for small numeric helpers. x and y can be stepped by one or swapped in
 * place, each returning this so calls can chain, and they can be folded into one sum, product,
 * difference or power.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple2;

/**
 *	F2tuple二元浮点数组 (Double精度型)
 *	适用于各种自定函数的计算
 *	当然,也适用于二维向量/二维表达
 */
public final class F2Tuple extends Tuple2<Double, Double> {
    /*	默认构造种子	*/
    public F2Tuple() { this(0d, 0d); }
    /**
     * The int is widened to double, so F2Tuple(3) holds (3.0, 0.0).
     */
    public F2Tuple(int v1) { this(v1, 0d); }

    public F2Tuple(double v1, double v2) {
        super(v1, v2);
    }



    /////////////////////////////////////////////
    //小方法区
    /////////////////////////////////////////////
    /*	自增自减结构[精度+1d] */
    public F2Tuple incX() { this.x++; return this; }
    public F2Tuple decX() { this.x--; return this; }
    public F2Tuple incY() { this.y++; return this; }
    public F2Tuple decY() { this.y--; return this; }

    /**
     * tmp keeps the old x before it is overwritten, so (1.5, 2.0) becomes (2.0, 1.5).
     */
    public F2Tuple swap() {
        Double tmp = this.getX();
        this.setX(this.getY());
        this.setY(tmp);
        return this;
    }


    /////////////////////////////////////////////
    //成员计算
    /////////////////////////////////////////////
    public final double sumAll() { return x + y; }
    public final double multiAll() { return x * y; }
    public final double minusAll() { return x - y; }
    /**
     * Raises x to the power y, e.g. (2, 3) gives 8.0; a negative base with a fractional exponent
     * gives NaN.
     */
    public final double powerAll() { return Math.pow(x, y); }
}
