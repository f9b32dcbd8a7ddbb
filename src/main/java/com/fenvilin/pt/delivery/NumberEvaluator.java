/*
 * Linear interpolation between two numbers as floats: start 10, end 20 and fraction 0.25 give
 * 12.5.
 */
package com.fenvilin.pt.delivery;

public class NumberEvaluator implements Evaluator<Number> {
    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        return start + fraction * (endValue.floatValue() - start);
    }
}
