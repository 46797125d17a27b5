// Stand-in for ParCool's IReadableStamina: a stamina value and its maximum.
package com.alrex.parcool.api.stamina;

import com.alrex.parcool.common.stamina.ReadonlyStamina;

public interface IReadableStamina {
    double value();

    double max();

    default ReadonlyStamina copyAsReadOnly() { return new ReadonlyStamina(value(), max()); }
}
