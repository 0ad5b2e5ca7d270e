package com.obdator.nz.bookkeeping.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and quantity arithmetic in decimal, so that 0.1 + 0.2 gives 0.3 and not
 * 0.30000000000000004. The scale arguments round half up; div1 and mul2 cut the rest off
 * instead, so that a share of a discount cap never adds up to more than the cap.
 */
public class DoubleUtil {

    public static double sum(double v1, double v2) {
        return dec(v1).add(dec(v2)).doubleValue();
    }

    public static double sum(BigDecimal v1, double v2) {
        return v1.add(dec(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return dec(v1).subtract(dec(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return dec(v1).multiply(dec(v2)).doubleValue();
    }

    public static double mul(double v1, double v2, int scale) {
        return dec(v1).multiply(dec(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul2(double v1, double v2, int scale) {
        return dec(v1).multiply(dec(v2)).setScale(scale, RoundingMode.DOWN).doubleValue();
    }

    /**
     * A zero divisor throws ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        return dec(v1).divide(dec(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double div1(double v1, double v2, int scale) {
        return dec(v1).divide(dec(v2), scale, RoundingMode.DOWN).doubleValue();
    }

    private static BigDecimal dec(double v) {
        return BigDecimal.valueOf(v);
    }
}
