/*
 * Shared helpers for the array and object wrappers: calls routed through CallUtil with a fallback,
 * a fail-on-null read, a null-coalescing default and a loose boolean conversion that their boolean
 * getters use.
 */
package com.brirazo.clstype.jsonops;

import com.alibaba.fastjson.JSONException;
import com.brirazo.toolkits.CallUtil;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * <br/> 内部用通用逻辑No.1
 */
public interface JSON0B {

  /**
   * call any errors will not throw
   */
  static boolean mask(Runnable run) {
    return CallUtil.runCall(run, false);
  }

  /**
   * call any errors will not throw
   */
  static <T> T vmask(T val, Supplier<T> run) {
    return CallUtil.valCall(() -> run.get(), val, false);
  }

  /**
   * call any errors will not throw, fallback value taken from supplier
   */
  static <T> T smask(Supplier<T> val, Supplier<T> run) {
    // val.get() is evaluated eagerly, before CallUtil runs, so the fallback is built even when run
    // succeeds.
    return CallUtil.valCall(() -> run.get(), val.get(), false);
  }

  /**
   * call with non null
   */
  static <T> T nonull(Supplier<T> run) {
    T content = run.get();
    // A null result throws NullPointerException here instead of being returned.
    Objects.requireNonNull(content);
    return content;
  }

  default <T> T ifnull(T any, Supplier<T> run) {
    // run is only invoked when any is null.
    Optional<T> opt = Optional.ofNullable(any);
    return opt.orElseGet(run);
  }

  /**
   * 输出警告信息
   */
  void warn(String title, String text);

  /** 转换为bool值 */
  static boolean tobool(Object value) {
    if (value == null) {
      return false;
    }

    if (value instanceof Boolean) {
      return (Boolean) value;
    }

    if (value instanceof Number) {
      Number x = (Number) value;
      // Only an int value of exactly 1 is true: 2 and 0 give false, and 1.9 truncates to 1, so
      // true.
      return (x.intValue() == 1);
    }

    if (value instanceof String) {
      String text = (String) value;
      text = text.toLowerCase();

      if (text.length() == 0) {
        return false;
      }

      if ("null".equals(text)) {
        return false;
      }

      if ("1".equals(text)) {
        return Boolean.TRUE;
      }

      if ("0".equals(text)) {
        return Boolean.FALSE;
      }

      if ("t".equals(text)) {
        return Boolean.TRUE;
      }

      if ("f".equals(text)) {
        return Boolean.FALSE;
      }

      if ("true".equals(text)) {
        return Boolean.TRUE;
      }

      if ("false".equals(text)) {
        return Boolean.FALSE;
      }
    }

    // Other strings such as "yes", and other types, end here.
    throw new JSONException("can not cast to boolean, value : " + value);
  }
}
