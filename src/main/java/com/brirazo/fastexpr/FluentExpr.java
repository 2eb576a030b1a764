/*
 * Wraps one Fel expression string with its own variable store so it can be evaluated repeatedly.
 * All instances share one static engine, whose global context sits with each instance's map in a
 * context chain. set writes through that chain, while evalValue with a map layers a per-call
 * context over the chain without keeping those values. The type parameter on evalValue is an
 * unchecked cast, so a mismatch surfaces as ClassCastException where the result is assigned.
 */
package com.brirazo.fastexpr;

import com.greenpineyu.fel.FelEngine;
import com.greenpineyu.fel.FelEngineImpl;
import com.greenpineyu.fel.context.ContextChain;
import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.context.MapContext;

import java.util.Map;

public class FluentExpr {

    /**
     * This engine is shared by every instance, so functions added to it by FunctionSet are visible
     * to all expressions.
     */
    public static final FelEngine engine;

    public static final FelContext context;
    private ContextChain root;
    private MapContext map;
    private String expr;

    static {
        engine = new FelEngineImpl();
        context = engine.getContext();
    }

    public FluentExpr(String expr) {
        // This check runs only when assertions are enabled.
        assert (expr != null) : "表达式空";
        this.expr = expr;
        map = new MapContext();
        root = new ContextChain(context, map);
    }

    public static FluentExpr create(String expr) {
        return new FluentExpr(expr);
    }

    public static FluentExpr create(String expr, Map<String, ?> data) {
        return new FluentExpr(expr).set(data);
    }

    public MapContext mapCtx() {
        return map;
    }

    public ContextChain rootCtx() {
        return root;
    }

    public final <T> T evalValue() {
        Object theV = engine.eval(expr, root); //传入，带函数式上下文的基础
        return (T) theV;
    }

    public FluentExpr set(String k, Object v) {
        root.set(k, v);
        return this;
    }

    public FluentExpr unset(String k, Object v) {
        map.remove(k);
        return this;
    }

    /**
     * A null or empty map leaves the context untouched; otherwise each key is copied one by one
     * into the chain.
     */
    public final FluentExpr set(final Map<String, ?> exts) {
        if ((exts != null) && exts.size() > 0) {
            for (String   key : exts.keySet()) {
                Object  cv = exts.get(key);
                root.set(key,cv);
            }
        }
        return this;
    }

    public final <T> T evalValue(final Map<String, ?> exts) {

        // A fresh context for each call keeps these values out of root, so they do not carry over
        // into later evaluations.
        MapContext nctx = new MapContext();
        if ((exts != null) && exts.size() > 0) {
            for (  String key : exts.keySet()) {
                Object  cv = exts.get(key);
                nctx.set(key,cv);
            }
        }

        ContextChain  ctx = new ContextChain(root,nctx);   //临时变量与原本的上下文串联
        Object theV = engine.eval(expr,ctx); //传入，带函数式上下文的基础

        return (T)theV;
    }
}
