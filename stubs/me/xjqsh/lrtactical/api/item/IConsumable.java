// Stand-in for LR Tactical's IConsumable marker interface.
package me.xjqsh.lrtactical.api.item;

public interface IConsumable {
}
