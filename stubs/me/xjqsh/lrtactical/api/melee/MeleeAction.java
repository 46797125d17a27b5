// Stand-in for LR Tactical's MeleeAction: the normal and special attack.
package me.xjqsh.lrtactical.api.melee;

public enum MeleeAction {
    NORMAL, SPECIAL
}
