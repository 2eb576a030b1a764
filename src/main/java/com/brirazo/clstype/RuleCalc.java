package com.brirazo.clstype;

import com.brirazo.toolkits.Verifys;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * 根据规则求得结果
 * 
 * @param <T> 输入
 * @param <U> 输出
 */
public class RuleCalc<T, U> {
    private U zero;
    private List<Rule> rules;

    private class Rule {
        Predicate<T> p;
        Function<T, U> f;
    }

    public RuleCalc(U zero) {
        this.zero = zero;
        this.rules = new LinkedList<>();
    }

    /**
     * Rules are tried in the order they were added, and the first match wins. A null input or no
     * match returns zero.
     */
    public U get(T calc) {
        if (calc != null) {
            for (Rule rule : rules) {
                if (rule.p.test(calc)) {
                    return rule.f.apply(calc);
                }
            }
        }
        return zero;
    }

    /**
     * 相等直接返回，指向同一个对象
     * 
     * @param test
     * @param value
     */
    public void eq(T test, U value) {
        // Matches by reference (==), not by equals, so an equal but distinct instance does not
        // match.
        rule(t -> t == test, t -> value);
    }

    /**
     * 计算结果明确
     * 
     * @param test
     * @param offer
     */
    public void eq(T test, Supplier<U> offer) {
        Verifys.requireNotNull(offer);
        // The supplier is called once, here at registration, and its result is reused for every
        // match. This differs from rule(Predicate, Supplier).
        rule(t -> t.equals(test), offer.get());
    }

    /**
     * 如果相等，做指定运算
     * 
     * @param test
     * @param func
     */
    public void eq(T test, Function<T, U> func) {
        Verifys.requireNotNull(func);
        rule(t -> t.equals(test), func);
    }

    /**
     * 规则通过直接返回
     * 
     * @param test
     * @param value
     */
    public void rule(Predicate<T> test, U value) {
        rule(test, t -> value);
    }

    /**
     * 规则通过时运行
     * 
     * @param test
     * @param offer
     */
    public void rule(Predicate<T> test, Supplier<U> offer) {
        // The supplier is called again on every match.
        rule(test, t -> offer.get());
    }

    /**
     * 通过规则所作运算
     * 
     * @param test
     * @param func
     */
    public void rule(Predicate<T> test, Function<T, U> func) {
        Rule rule = new Rule();
        rule.p = test;
        rule.f = func;
        rules.add(rule);
    }

}
