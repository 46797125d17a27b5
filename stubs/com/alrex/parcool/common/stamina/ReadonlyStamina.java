// Stand-in for ParCool's ReadonlyStamina: a fixed snapshot of stamina.
package com.alrex.parcool.common.stamina;

import com.alrex.parcool.api.stamina.IReadableStamina;

public final class ReadonlyStamina implements IReadableStamina {
    private final double value;
    private final double max;

    public ReadonlyStamina(double value, double max) {
        this.value = value;
        this.max = max;
    }

    @Override public double value() { return value; }

    @Override public double max() { return max; }
}
