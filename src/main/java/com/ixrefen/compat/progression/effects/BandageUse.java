/*
 * Getter and setter pair for an integer bandage duration held by the implementing object.
 */
package com.ixrefen.compat.progression.effects;

public interface BandageUse {
    void afterfall$bandageDuration(int duration);
    int afterfall$bandageDuration();
}
