/*
 * Maps a nullable integer group id to a price group, with display text that toString returns for
 * pickers and labels.
 */
package com.brarotec.kilometertaxi.remote.enums;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

/** The price group of a charge (its groupId): null for both. */
public enum PriceGroup {
    All(null, "မြို့တွင်း/မြို့ပြင်"),
    Downtown(1, "မြို့တွင်း"),
    OutOfTown(2, "မြို့ပြင်");

    private final Integer value;
    private final String displayName;

    PriceGroup(Integer value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    /**
     * Objects.equals makes getById(null) return All, since null equals null. An id with no match,
     * such as 3, returns null.
     */
    public static PriceGroup getById(Integer id) {
        return stream().filter(x -> Objects.equals(x.value, id)).findFirst().orElse(null);
    }

    /**
     * getId(null) and getId(All) both return null, so the result can't tell them apart.
     */
    public static Integer getId(PriceGroup priceGroup) {
        return priceGroup == null ? null : priceGroup.value;
    }

    public static Stream<PriceGroup> stream() {
        return Arrays.stream(values());
    }

    @Override
    public String toString() {
        return displayName;
    }
}
