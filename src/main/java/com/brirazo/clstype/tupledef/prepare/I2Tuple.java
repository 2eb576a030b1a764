/*
 * Holds two ints that can be stepped, swapped and folded into one value, like the double pair but
 * with integer arithmetic.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple2;

/**
 *	I2Tuple 二元整数组 (默认int精度四字节型)
 *
 *	适用于各种自定函数计算
 */
public final class I2Tuple extends Tuple2<Integer, Integer> {
    public I2Tuple() {
        this(0, 0);
    }

    public I2Tuple(int x) { this(x, 0); }

    public I2Tuple(int x, int y) {
        super(x, y);
    }


    /////////////////////////////////////////////
    //小方法区
    /////////////////////////////////////////////
    /*	自增自减结构[精度+1] */
    public I2Tuple incX() { this.x++; return this;}
    public I2Tuple decX() { this.x--; return this;}
    public I2Tuple incY() { this.y++; return this;}
    public I2Tuple decY() { this.y--; return this;}
    public I2Tuple swap() {
        Integer tmp = this.getX();
        this.setX(this.getY());
        this.setY(tmp);
        return this;
    }


    /////////////////////////////////////////////
    //成员计算
    /////////////////////////////////////////////
    public final int sumAll() { return x + y; }
    public final int multiAll() { return x * y; }
    public final int minusAll() { return x - y; }
    /**
     * Computes in double and truncates to long, e.g. (2, 10) gives 1024 and (2, -1) gives 0
     * because 0.5 truncates; results beyond long range clamp to Long.MAX_VALUE.
     */
    public final long powerAll() { return (long)Math.pow(x, y); }

}
