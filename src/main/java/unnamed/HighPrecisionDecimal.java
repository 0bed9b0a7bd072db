/*
 * Represents a decimal value as mantissa × 10^exponent in two longs and implements arithmetic,
 * comparison, formatting and elementary functions on it. Arithmetic first aligns exponents. It
 * multiplies one mantissa by ten and drops low digits from the other whenever a long would
 * overflow, so results keep about the 18 to 19 digits a long holds. Every arithmetic method
 * returns a new instance, and only normalize and toString change an existing one. Results that
 * cannot be formed, such as an overflowing sum or a zero divisor, come back as the NAN sentinel.
 * cos builds on sin and sqrt, tan on sin and cos, and asin, acos and acot on atan.
 */
package unnamed;

/**
 * Decimal number stored as a long mantissa and a power-of-ten exponent.
 */
public final class HighPrecisionDecimal {
    /**
     * Sentinel for results that cannot be formed; isNaN recognises it only when both fields match,
     * and operations hand out copies of it.
     */
    private static HighPrecisionDecimal NAN = new HighPrecisionDecimal(Long.MAX_VALUE, Long.MAX_VALUE);
    /**
     * √3 to 18 decimals, used by the angle-reduction step in atan.
     */
    private static HighPrecisionDecimal SQRT3 = new HighPrecisionDecimal(1732050807568877294L, -18);
    public static final HighPrecisionDecimal PI = new HighPrecisionDecimal(3141592653589793238L, -18);
    /**
     * Static initializers run in textual order, so ZERO, ONE and NAN exist before the static
     * block's divide calls, which test their divisor against ONE.
     */
    public static final HighPrecisionDecimal ZERO = new HighPrecisionDecimal();
    public static final HighPrecisionDecimal ONE = new HighPrecisionDecimal(1);
    public static final HighPrecisionDecimal DEGREES_PER_HALF_TURN;
    public static final HighPrecisionDecimal RADIANS_PER_DEGREE;
    public static final HighPrecisionDecimal TWO;
    public static final HighPrecisionDecimal THREE;
    public static final HighPrecisionDecimal HALF_PI;
    static {
        DEGREES_PER_HALF_TURN = new HighPrecisionDecimal(180);
        // π/180, about 0.0174533.
        RADIANS_PER_DEGREE = HighPrecisionDecimal.PI.divide(DEGREES_PER_HALF_TURN);
        TWO = new HighPrecisionDecimal(2);
        THREE = new HighPrecisionDecimal(3);
        // π/2, the quarter turn used by cos, asin, atan and atan2.
        HALF_PI = PI.divide(2);
    }

    private long mantissa;
    private long exponent;
    /**
     * Long.MAX_VALUE / 100; a mantissa below it can be multiplied by ten and still stay below
     * Long.MAX_VALUE / 10.
     */
    private long scaleLimit = 92233720368547758L;

    public HighPrecisionDecimal() {
        exponent = 0;
        mantissa = 0;
    }

    public HighPrecisionDecimal(long m) {
        mantissa = m;
        exponent = 0;
    }

    /**
     * A zero mantissa forces exponent 0, so a zero prints as 0 instead of having zeros appended
     * for its exponent in toString.
     */
    public HighPrecisionDecimal(long m, long e) {
        mantissa = m;
        if (mantissa == 0) {
            exponent = 0;
        } else {
            exponent = e;
        }
    }

    public HighPrecisionDecimal(HighPrecisionDecimal z) {
        mantissa = z.mantissa;
        if (mantissa == 0) {
            exponent = 0;
        } else {
            exponent = z.exponent;
        }
    }

    /**
     * Shifts the exponent to zero one decade at a time. Negative exponents divide by ten,
     * truncating toward zero, so 1234e-2 gives 12 and -1299e-2 gives -12.
     */
    public final long toLong() {
        long m = mantissa;
        long e = exponent;
        while (e != 0) {
            if (e < 0) {
                m = m / 10;
                e++;
            } else {
                m = m * 10;
                e--;
            }
        }
        return m;
    }

    private boolean isNaN() {
        if (mantissa == NAN.mantissa && exponent == NAN.exponent) {
            return true;
        }
        return false;
    }

    /**
     * Uses a comma as the decimal separator and normalizes this instance first, stripping trailing
     * zeros from its own mantissa.
     */
    public final String toString() {
        if (isNaN()) {
            return "NaN";
        }
        normalize();
        String zahl = (new Long(mantissa)).toString();
        int ln = zahl.length();
        boolean negativ = false;
        if (mantissa < 0) {
            negativ = true;
            zahl = zahl.substring(1, ln);
            ln--;
        }
        StringBuffer sb = new StringBuffer();
        // Negative exponents print in fixed point: 12345e-2 gives 123,45, while 5e-3 has fewer
        // digits than decimals and is left-padded to 0,005.
        if (exponent < 0) {
            int k = (int) Math.abs(exponent);
            if (k >= ln) {
                sb.append(zahl);
                for (int i = 0; i < k - ln; i++) {
                    sb.insert(0, "0");
                }
                sb.insert(0, "0,");
            } else {
                sb.append(zahl.substring(0, ln - k));
                sb.append(",");
                sb.append(zahl.substring(ln - k));
            }
        } else if (ln + exponent <= 6) {
            sb.append(zahl);
            for (int i = 0; i < exponent; i++) {
                sb.append("0");
            }
        } else {
            // Wider values print one leading digit and an E exponent equal to digit count minus
            // one plus exponent: 12e6 gives 1,2E7, and 5e7 gives 5,0E7.
            sb.append(zahl.charAt(0));
            if (zahl.length() > 1) {
                sb.append(",");
                sb.append(zahl.substring(1));
            } else {
                sb.append(",0");
            }
            sb.append((new StringBuffer("E").append(ln - 1 + exponent)).toString());
        }
        zahl = sb.toString();
        // The sign was stripped before counting digits, so it does not shift the padding or the
        // comma; it is restored here.
        if (negativ) {
            zahl = (new StringBuffer("-").append(zahl)).toString();
        }
        return zahl;
    }

    public final HighPrecisionDecimal add(long a) {
        return add(new HighPrecisionDecimal(a));
    }

    /**
     * The operand with the larger exponent is multiplied by ten while under scaleLimit, otherwise
     * the other loses its last digit. For 15 + 25e-1, 15 becomes 150e-1 and the sum is 175e-1,
     * i.e. 17.5.
     */
    public final HighPrecisionDecimal add(HighPrecisionDecimal z) {
        if (z.isEqual(ZERO)) {
            return new HighPrecisionDecimal(this);
        }
        long e1 = exponent;
        long e2 = z.exponent;
        long m1 = mantissa;
        long m2 = z.mantissa;
        long m = 0;
        long e = 0;
        while (e1 != e2) {
            if (e1 > e2) {
                if (Math.abs(m1) < scaleLimit) {
                    m1 = m1 * 10;
                    e1--;
                } else {
                    m2 = m2 / 10;
                    e2++;
                }
            } else if (e1 < e2) {
                if (Math.abs(m2) < scaleLimit) {
                    m2 = m2 * 10;
                    e2--;
                } else {
                    m1 = m1 / 10;
                    e1++;
                }
            }
        }
        // drop one digit if the sum would overflow
        if (m1 > 0 && m2 > Long.MAX_VALUE - m1 || m1 < 0 && m2 < Long.MIN_VALUE - m1) {
            // Both mantissas lose a digit but only e1 is raised, because the result is built from
            // e1 alone.
            m1 = m1 / 10;
            e1++;
            m2 = m2 / 10;
        }
        // If the shortened mantissas still overflow, the result is the NaN sentinel.
        if (m1 > 0 && m2 > Long.MAX_VALUE - m1) {
            return new HighPrecisionDecimal(NAN);
        }
        if (m1 < 0 && m2 < Long.MIN_VALUE - m1) {
            return new HighPrecisionDecimal(NAN);
        }
        m = m1 + m2;
        e = e1;
        return new HighPrecisionDecimal(m, e);
    }

    public final HighPrecisionDecimal subtract(long a) {
        return subtract(new HighPrecisionDecimal(a));
    }

    /**
     * Subtraction is addition of z with its mantissa negated.
     */
    public final HighPrecisionDecimal subtract(HighPrecisionDecimal z) {
        if (z.isEqual(ZERO)) {
            return new HighPrecisionDecimal(mantissa, exponent);
        }
        return add(new HighPrecisionDecimal(-z.mantissa, z.exponent));
    }

    public final HighPrecisionDecimal multiply(long a) {
        return multiply(new HighPrecisionDecimal(a, 0));
    }

    /**
     * Works on magnitudes, so one overflow test covers every sign combination; the signs are put
     * back on the shortened mantissas before multiplying.
     */
    public final HighPrecisionDecimal multiply(HighPrecisionDecimal z) {
        if (z.isEqual(ZERO) || isEqual(ZERO)) {
            return new HighPrecisionDecimal(ZERO);
        }
        if (z.isEqual(ONE)) {
            return new HighPrecisionDecimal(this);
        }
        long m = 0;
        long e = 0;
        long m1 = mantissa;
        long e1 = exponent;
        long m2 = z.mantissa;
        long e2 = z.exponent;
        boolean this_was_negativ = false;
        boolean z_was_negativ = false;
        if (m1 < 0) {
            m1 = -m1;
            this_was_negativ = true;
        }
        if (m2 < 0) {
            m2 = -m2;
            z_was_negativ = true;
        }
        // auf long wertebereich normalisieren
        while (true) {
            // The larger mantissa loses a digit and raises its exponent until Long.MAX_VALUE
            // divided by the smaller is at least the larger. For 3e9 times 4e10 the second drops
            // twice to 4e8, giving 1.2e18 with exponent 2.
            if (m2 > m1) {
                if (Long.MAX_VALUE / m1 < m2) {
                    m2 = m2 / 10;
                    e2++;
                } else {
                    break;
                }
            } else {
                if (Long.MAX_VALUE / m2 < m1) {
                    m1 = m1 / 10;
                    e1++;
                } else {
                    break;
                }
            }
        }
        if (this_was_negativ) {
            m1 = -m1;
        }
        if (z_was_negativ) {
            m2 = -m2;
        }
        e = e1 + e2;
        m = m1 * m2;
        return new HighPrecisionDecimal(m, e);
    }

    public final HighPrecisionDecimal divide(long a) {
        return divide(new HighPrecisionDecimal(a, 0));
    }

    /**
     * Returns NaN for a zero divisor and otherwise builds the quotient digit by digit.
     */
    public final HighPrecisionDecimal divide(HighPrecisionDecimal z) {
        if (z.isEqual(ONE)) {
            return new HighPrecisionDecimal(this);
        }
        long e1 = exponent;
        long e2 = z.exponent;
        long m2 = z.mantissa;
        if (m2 == 0) {
            return new HighPrecisionDecimal(NAN);
        }
        long m1 = mantissa;
        if (m1 == 0) {
            return new HighPrecisionDecimal(ZERO);
        }
        // long division, one decimal digit per step
        long m = 0;
        while (true) {
            // Each pass adds the integer quotient of the current remainder and keeps the
            // remainder. It stops once the remainder is zero or the quotient passes Long.MAX_VALUE
            // / 10. For 1 / 4 the passes add 0, 2 and 5, leaving remainders 1, 2 and 0, so m is 25
            // with exponent -2, i.e. 0.25.
            m = m + m1 / m2;
            m1 = m1 % m2;
            if (m1 == 0 || Math.abs(m) > 922337203685477580L) break;
            // Either branch lowers e1 - e2 by one, matching the multiplication of m by ten below.
            // The divisor is shortened when the remainder is too large to scale up.
            if (Math.abs(m1) > 922337203685477580L) {
                m2 = m2 / 10;
                e2++;
            } else {
                m1 = m1 * 10;
                e1--;
            }
            m = m * 10;
        }
        HighPrecisionDecimal result = new HighPrecisionDecimal(m, e1 - e2);
        // Strips trailing zeros the digit loop may leave.
        result.normalize();
        return result;
    }

    /**
     * Strips trailing zeros and raises the exponent for each one; the zero guard is needed because
     * 0 % 10 is 0 and the loop would never end.
     */
    private void normalize() {
        if (mantissa == 0) {
            return;
        }
        while (mantissa % 10 == 0) {
            mantissa = mantissa / 10;
            exponent++;
        }
    }

    /**
     * Aligns exponents as add does, then compares mantissas. When alignment drops low digits, the
     * comparison uses the shortened values.
     */
    public final boolean isGreater(HighPrecisionDecimal z) {
        long e1 = exponent;
        long e2 = z.exponent;
        long m1 = mantissa;
        long m2 = z.mantissa;
        while (e1 != e2) {
            if (e1 > e2) {
                if (Math.abs(m1) < scaleLimit) {
                    m1 = m1 * 10;
                    e1--;
                } else {
                    m2 = m2 / 10;
                    e2++;
                }
            } else if (e1 < e2) {
                if (Math.abs(m2) < scaleLimit) {
                    m2 = m2 * 10;
                    e2--;
                } else {
                    m1 = m1 / 10;
                    e1++;
                }
            }
        }
        if (m1 > m2) {
            return true;
        }
        return false;
    }

    public final boolean isLess(long a) {
        return isLess(new HighPrecisionDecimal(a, 0));
    }

    public final boolean isGreater(long a) {
        return isGreater(new HighPrecisionDecimal(a, 0));
    }

    public final boolean isEqual(long a) {
        return isEqual(new HighPrecisionDecimal(a, 0));
    }

    /**
     * Same alignment as isGreater, with the mantissa comparison reversed.
     */
    public final boolean isLess(HighPrecisionDecimal z) {
        long e1 = exponent;
        long e2 = z.exponent;
        long m1 = mantissa;
        long m2 = z.mantissa;
        while (e1 != e2) {
            if (e1 > e2) {
                if (Math.abs(m1) < scaleLimit) {
                    m1 = m1 * 10;
                    e1--;
                } else {
                    m2 = m2 / 10;
                    e2++;
                }
            } else if (e1 < e2) {
                if (Math.abs(m2) < scaleLimit) {
                    m2 = m2 * 10;
                    e2--;
                } else {
                    m1 = m1 / 10;
                    e1++;
                }
            }
        }
        if (m1 < m2) {
            return true;
        }
        return false;
    }

    /**
     * Zeros are equal regardless of exponent, and identical fields are equal without alignment.
     */
    public final boolean isEqual(HighPrecisionDecimal z) {
        long e1 = exponent;
        long e2 = z.exponent;
        long m1 = mantissa;
        long m2 = z.mantissa;
        if (m1 == 0 && m2 == 0) {
            return true;
        }
        if (m1 == m2 && e1 == e2) {
            return true;
        }
        // Equal non-zero values with exponents more than 20 apart would need a mantissa of over 20
        // digits, beyond the 19 a long holds, so they are reported unequal without aligning.
        long e = e1 - e2;
        if (e < -20 || e > 20) {
            return false;
        }
        while (e1 != e2) {
            if (e1 > e2) {
                if (Math.abs(m1) < scaleLimit) {
                    m1 = m1 * 10;
                    e1--;
                } else {
                    m2 = m2 / 10;
                    e2++;
                }
            } else if (e1 < e2) {
                if (Math.abs(m2) < scaleLimit) {
                    m2 = m2 * 10;
                    e2--;
                } else {
                    m1 = m1 / 10;
                    e1++;
                }
            }
        }
        if (m1 == m2) {
            return true;
        }
        return false;
    }

    public final HighPrecisionDecimal negate() {
        return new HighPrecisionDecimal(-mantissa, exponent);
    }

    /**
     * Adds or subtracts 2π until the angle lies in [-π, π], then sums the series. Each power comes
     * from the previous one by two multiplications, and each divisor is the factorial of its
     * power.
     */
    public static HighPrecisionDecimal sin(HighPrecisionDecimal z) {
        while (z.isGreater(PI)) {
            z = z.subtract(PI.multiply(2));
        }
        while (z.isLess(PI.negate())) {
            z = z.add(PI.multiply(2));
        }
        // Taylor series up to the z^19 term
        HighPrecisionDecimal z3 = z.multiply(z.multiply(z));
        HighPrecisionDecimal term3 = z3.divide(6);
        HighPrecisionDecimal z5 = z.multiply(z.multiply(z3));
        HighPrecisionDecimal term5 = z5.divide(120);
        HighPrecisionDecimal z7 = z.multiply(z.multiply(z5));
        HighPrecisionDecimal term7 = z7.divide(5040);
        HighPrecisionDecimal z9 = z.multiply(z.multiply(z7));
        HighPrecisionDecimal term9 = z9.divide(362880);
        HighPrecisionDecimal z11 = z.multiply(z.multiply(z9));
        HighPrecisionDecimal term11 = z11.divide(39916800);
        HighPrecisionDecimal z13 = z.multiply(z.multiply(z11));
        HighPrecisionDecimal term13 = z13.divide(6227020800l);
        HighPrecisionDecimal z15 = z.multiply(z.multiply(z13));
        HighPrecisionDecimal term15 = z15.divide(1307674368000l);
        HighPrecisionDecimal z17 = z.multiply(z.multiply(z15));
        HighPrecisionDecimal term17 = z17.divide(355687428096000l);
        HighPrecisionDecimal z19 = z.multiply(z.multiply(z17));
        HighPrecisionDecimal term19 = z19.divide(121645100408832000l);
        z = z.subtract(term3).add(term5).subtract(term7).add(term9).subtract(term11).add(term13).subtract(term15).add(term17).subtract(term19);
        // Results within 10^-6 of ±1 become exactly ±1, and results within 5·10^-4 of zero become
        // exactly 0; for π, sin yields 0.
        if (z.isLess(new HighPrecisionDecimal(-999999L, -6))) {
            return new HighPrecisionDecimal(-1);
        }
        if (z.isGreater(new HighPrecisionDecimal(999999L, -6))) {
            return new HighPrecisionDecimal(1);
        }
        if (z.isGreater(new HighPrecisionDecimal(-5L, -4)) && z.isLess(new HighPrecisionDecimal(5L, -4))) {
            return new HighPrecisionDecimal(0);
        }
        return z;
    }

    /**
     * The magnitude comes from sqrt(1 - sin²) and the sign from the reduced angle. For z = π, sin
     * is 0, the root is 1, and π lies beyond π/2, so the result is -1.
     */
    public static HighPrecisionDecimal cos(HighPrecisionDecimal z) {
        HighPrecisionDecimal result = sqrt(ONE.subtract(sin(z).multiply(sin(z))));

        while (z.isGreater(PI)) {
            z = z.subtract(PI.multiply(2));
        }
        while (z.isLess(PI.negate())) {
            z = z.add(PI.multiply(2));
        }
        // cosine is negative outside [-pi/2, pi/2]
        if (z.isGreater(HALF_PI)) {
            result = result.negate();
        } else if (z.isLess(HALF_PI.negate())) {
            result = result.negate();
        }

        return result;
    }

    /**
     * Negatives give NaN, and 0 and 1 return directly. Values below one are handled as the
     * reciprocal of the root of their reciprocal.
     */
    public static HighPrecisionDecimal sqrt(HighPrecisionDecimal z) {
        int i = 0;
        long k = 0;
        boolean inverted = false;
        if (z.isLess(ZERO)) {
            return new HighPrecisionDecimal(HighPrecisionDecimal.NAN);
        }
        if (z.isEqual(ZERO)) {
            return new HighPrecisionDecimal(HighPrecisionDecimal.ZERO);
        }
        if (z.isEqual(ONE)) {
            return new HighPrecisionDecimal(HighPrecisionDecimal.ONE);
        }
        if (z.isLess(ONE)) {
            inverted = true;
            z = ONE.divide(z);
        }
        // split off an even power of ten, its root is applied to the exponent at the end
        k = z.exponent / 2;
        // k << 1 is 2k, and integer division truncates toward zero, so the leftover exponent is
        // -1, 0 or 1: 4e2 gives k = 1 and leaves 4, 12345e-3 gives k = -1 and leaves 12345e-1.
        z = new HighPrecisionDecimal(z.mantissa, z.exponent - (k << 1));
        // Each division by 16 is undone after the iteration by a multiplication by its root 4, so
        // the Newton steps work on a value at most 16.
        while (z.isGreater(new HighPrecisionDecimal(16))) {
            z = z.divide(16);
            i++;
        }
        // Newton iteration
        HighPrecisionDecimal v = new HighPrecisionDecimal(2);
        // Five steps of v = (v + z / v) / 2 from 2; for 4 the start is already the root.
        for (int step = 5; step > 0; step--) {
            v = v.add(z.divide(v));
            v = v.divide(2);
        }
        while (i > 0) {
            v = v.multiply(4);
            i--;
        }
        // The root of 10^(2k) is 10^k, so 400 ends as 2 with exponent 1, i.e. 20.
        v.exponent += k;
        if (inverted) {
            v = ONE.divide(v);
        }
        return v;
    }

    /**
     * Returns NaN only when cos compares equal to zero.
     */
    public static HighPrecisionDecimal tan(HighPrecisionDecimal z) {
        HighPrecisionDecimal cosine = HighPrecisionDecimal.cos(z);
        if (cosine.isEqual(ZERO)) {
            return new HighPrecisionDecimal(NAN);
        }
        return HighPrecisionDecimal.sin(z).divide(cosine);
    }

    /**
     * Outside [-1, 1] gives NaN. ±1 return ±π/2 directly because 1 - z² would be zero and dividing
     * by its root gives NaN. Otherwise uses asin z = atan(z / √(1 - z²)).
     */
    public static HighPrecisionDecimal asin(HighPrecisionDecimal z) {
        if (z.isLess(ONE.negate()) || z.isGreater(ONE)) {
            return new HighPrecisionDecimal(HighPrecisionDecimal.NAN);
        }
        if (z.isEqual(ONE.negate())) {
            return HighPrecisionDecimal.HALF_PI.negate();
        }
        if (z.isEqual(ONE)) {
            return HighPrecisionDecimal.HALF_PI;
        }
        z = z.divide(sqrt(ONE.subtract(z.multiply(z))));
        return atan(z);
    }

    /**
     * acos z = π/2 - asin z, with NaN passed through unchanged.
     */
    public static HighPrecisionDecimal acos(HighPrecisionDecimal z) {
        z = asin(z);
        if (z.isNaN()) {
            return z;
        }
        return HighPrecisionDecimal.HALF_PI.subtract(z);
    }

    public static HighPrecisionDecimal acot(HighPrecisionDecimal z) {
        // 1 / 0 would give NaN, which atan cannot take; acot(0) is a quarter turn.
        if (z.isEqual(ZERO)) {
            return HighPrecisionDecimal.HALF_PI;
        }
        // For non-zero z the result is atan(1 / z), so it is negative for negative z.
        z = HighPrecisionDecimal.ONE.divide(z);
        return atan(z);
    }

    /**
     * Odd symmetry handles negatives and atan z = π/2 - atan(1/z) handles values above one, so the
     * core only sees values in [0, 1].
     */
    public static HighPrecisionDecimal atan(HighPrecisionDecimal z) {
        boolean z_was_negativ = false;
        boolean inverted = false;
        int k = 0;
        if (z.isLess(ZERO)) {
            z = z.negate();
            z_was_negativ = true;
        }
        if (z.isGreater(ONE)) {
            z = ONE.divide(z);
            inverted = true;
        }
        // reduce the argument below pi/12, each step subtracts pi/6 from the angle
        while (z.isGreater(PI.divide(12))) {
            k++;
            // Uses tan(a - π/6) = (t·√3 - 1) / (t + √3) with t = tan a; k counts the steps so π/6
            // can be added back for each.
            HighPrecisionDecimal reciprocal = ONE.divide(z.add(SQRT3));
            z = z.multiply(SQRT3);
            z = z.subtract(ONE);
            z = z.multiply(reciprocal);
        }
        // rational approximation on the reduced argument
        HighPrecisionDecimal zz = z.multiply(z);
        // Computes z·(0.60310579 - 0.05160454·z² + 0.55913709 / (z² + 1.4087812)) on the reduced
        // z.
        HighPrecisionDecimal h = zz.add(new HighPrecisionDecimal(14087812L, -7));
        HighPrecisionDecimal t = new HighPrecisionDecimal(55913709L, -8);
        t = t.divide(h);
        HighPrecisionDecimal s = t.add(new HighPrecisionDecimal(60310579L, -8));
        s = s.subtract(zz.multiply(new HighPrecisionDecimal(5160454L, -8)));
        z = s.multiply(z);
        // Undoes the reductions in reverse order: π/6 per step, then the complement for inverted
        // input, then the sign.
        while (k > 0) {
            z = z.add(PI.divide(6));
            k--;
        }
        if (inverted) {
            z = HALF_PI.subtract(z);
        }
        if (z_was_negativ) {
            z = z.negate();
        }
        return z;
    }

    /**
     * Negated copy for a negative mantissa, plain copy otherwise.
     */
    public static HighPrecisionDecimal abs(HighPrecisionDecimal z) {
        if (z.mantissa < 0) {
            return z.negate();
        }
        return new HighPrecisionDecimal(z);
    }

    /**
     * A non-negative exponent is already an integer and comes back unchanged. Otherwise the
     * mantissa is truncated to a multiple of f = 10^-exponent, and a negative remainder means
     * truncation moved up, so f is subtracted: -125e-2 becomes -100, then -200, i.e. -2, still
     * with exponent -2.
     */
    public static HighPrecisionDecimal floor(HighPrecisionDecimal z) {
        long m = z.mantissa;
        if (z.exponent < 0) {
            long f = 1;
            // From exponent -19 down, f would pass the long range, but any long mantissa then has
            // magnitude below one, so the floor is -1 or 0.
            if (z.exponent <= -19) {
                if (m < 0) {
                    return ONE.negate();
                }
                return ZERO;
            } else {
                for (long k = 0; k < (-z.exponent); k++) {
                    f *= 10;
                }
            }
            m = m / f;
            m = m * f;
            if ((z.mantissa - m) < 0) {
                m -= f;
            }
        }
        z = new HighPrecisionDecimal(m, z.exponent);
        return z;
    }

    public final HighPrecisionDecimal toRadians() {
        // Computes x·π/180.
        return multiply(PI).divide(DEGREES_PER_HALF_TURN);
    }

    public final HighPrecisionDecimal toDegrees() {
        // Computes x·180/π.
        return multiply(DEGREES_PER_HALF_TURN).divide(PI);
    }

    /**
     * Returns 0 at the origin and otherwise picks the quadrant from the signs of x and y.
     */
    public static HighPrecisionDecimal atan2(HighPrecisionDecimal y, HighPrecisionDecimal x) {
        if (y.isEqual(ZERO) && x.isEqual(ZERO)) {
            return new HighPrecisionDecimal(ZERO);
        }
        if (x.isGreater(ZERO)) {
            return atan(y.divide(x));
        } else if (x.isLess(ZERO)) {
            if (y.isLess(ZERO)) {
                // With both negative, y/x is positive, so -(π - atan(y/x)) lies in (-π, -π/2).
                return PI.subtract(atan(y.divide(x))).negate();
            }
            // Here -(y/x) is non-negative: y = 1, x = -1 gives π - π/4 = 3π/4.
            return PI.subtract(atan(y.divide(x).negate()));
        } else {
            // On the y axis the result is ±π/2 by the sign of y.
            if (y.isLess(ZERO)) {
                return HALF_PI.negate();
            }
            return HALF_PI;
        }
    }
}
