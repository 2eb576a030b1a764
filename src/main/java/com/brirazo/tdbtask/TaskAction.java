/*
 * Callback that runs one task against its plan; UNMATCH does nothing.
 */
package com.brirazo.tdbtask;

@FunctionalInterface
public interface TaskAction {

    TaskAction UNMATCH = (mp,mt)->{};

    void process(ModelPlan mp, ModelTask mt);

}
