// Stand-in for Zombie Awareness' EnumSenseType: the kinds of sense a scent carries.
package com.corosus.zombieawareness;

public enum EnumSenseType {
    SOUND,
    SCENT
}
