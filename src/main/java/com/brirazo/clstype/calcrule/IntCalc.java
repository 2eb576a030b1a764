/*
 * Integer greater-than shortcuts over the inherited rule method: each gt overload pairs the test t
 * > test with a fixed value, a supplier's result or an int function.
 */
package com.brirazo.clstype.calcrule;

import com.brirazo.clstype.RuleCalc;
import com.brirazo.toolkits.Verifys;

import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Supplier;

public class IntCalc<U> extends RuleCalc<Integer, U> {

  public IntCalc(U zero) {
    super(zero);
  }

  public void gt(int test, U value) {
    this.rule(t -> t > test, t -> value);
  }

  public void gt(int test, Supplier<U> offer) {
    Verifys.requireNotNull(offer);
    // The supplier runs once, at registration.
    this.rule(t -> t > test, offer.get());
  }

  public void gt(int test, IntFunction<U> func) {
    Verifys.requireNotNull(func);
    Function<Integer, U> f2 = (calc) -> func.apply(calc.intValue());
    this.rule(t -> t > test, f2);
  }
}
