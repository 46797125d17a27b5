// Stand-in for First Aid's MessageApplyHealingItem: the healing-item packet, only used as a type here.
package ichttt.mods.firstaid.common.network;

public class MessageApplyHealingItem {
}
