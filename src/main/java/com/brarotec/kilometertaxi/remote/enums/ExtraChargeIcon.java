/*
 * Maps numeric extra-charge icon codes to drawable resource ids. Each constant holds a code and a
 * drawable, and getById finds a constant by its code.
 */
package com.brarotec.kilometertaxi.remote.enums;

import com.brarotec.taxidriver.R;

import java.util.Arrays;
import java.util.stream.Stream;

/** An extra charge's icon; Ic999, the default, is not offered in the picker. */
public enum ExtraChargeIcon {
    Ic1(1, R.drawable.baseline_people_24),
    Ic2(2, R.drawable.add_road_24),
    Ic3(3, R.drawable.baby_calendar_32),
    Ic4(4, R.drawable.car_icon),
    Ic5(5, R.drawable.time_icon),
    Ic6(6, R.drawable.location_map),
    Ic7(7, R.drawable.dollar_icon),
    Ic999(999, R.drawable.icon_demand);

    private final int value;
    private final int iconId;

    ExtraChargeIcon(int value, int iconId) {
        this.value = value;
        this.iconId = iconId;
    }

    public int getValue() {
        return value;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Does a linear search over all constants and returns null when no code matches. For example,
     * getById(8) gives null, not Ic999, so callers must handle null.
     */
    public static ExtraChargeIcon getById(int value) {
        return stream().filter(x -> x.value == value).findFirst().orElse(null);
    }

    /**
     * Builds a new stream over values() on each call, so each caller gets its own iteration.
     */
    public static Stream<ExtraChargeIcon> stream() {
        return Arrays.stream(values());
    }
}
