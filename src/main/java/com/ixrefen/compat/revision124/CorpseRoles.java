/*
 * Holds a fixed set of namespaced ids and a helper that returns any given id set joined with it,
 * leaving both inputs unchanged.
 */
package com.ixrefen.compat.revision124;

import java.util.HashSet;
import java.util.Set;

public final class CorpseRoles {
    private CorpseRoles() {}
    /**
     * Set.of builds an immutable set and throws if an id appears twice, so a repeated entry here
     * fails when the class loads.
     */
    public static final Set<String> IDS = Set.of(
        "doomsday_decoration:bodybag","doomsday_decoration:remains_1","doomsday_decoration:remains_10","doomsday_decoration:remains_1010","doomsday_decoration:remains_101010","doomsday_decoration:remains_11","doomsday_decoration:remains_111","doomsday_decoration:remains_2","doomsday_decoration:remains_22","doomsday_decoration:remains_222","doomsday_decoration:remains_3","doomsday_decoration:remains_33","doomsday_decoration:remains_333","doomsday_decoration:remains_4","doomsday_decoration:remains_44","doomsday_decoration:remains_444","doomsday_decoration:remains_5","doomsday_decoration:remains_55","doomsday_decoration:remains_555","doomsday_decoration:remains_6","doomsday_decoration:remains_66","doomsday_decoration:remains_666","doomsday_decoration:remains_7","doomsday_decoration:remains_77","doomsday_decoration:remains_777","doomsday_decoration:remains_8","doomsday_decoration:remains_88","doomsday_decoration:remains_888","doomsday_decoration:remains_9","doomsday_decoration:remains_99","doomsday_decoration:remains_999",
        "horror_element_mod:barbed_wire_body","horror_element_mod:beheaded_body","horror_element_mod:colonial_marine_body","horror_element_mod:crucified_body","horror_element_mod:hanging_corpse_1","horror_element_mod:hanging_corpse_2","horror_element_mod:hazzmat_body","horror_element_mod:marine_body","horror_element_mod:rotten_body","horror_element_mod:scientist_body","horror_element_mod:self_terminated_body","horror_element_mod:sliced_body","horror_element_mod:spiked_body","horror_element_mod:hanging_villager","horror_element_mod:spiked_villager","horror_element_mod:impaled_knight","horror_element_mod:impaled_soldier","horror_element_mod:impaled_skeleton","horror_element_mod:human_remains","horror_element_mod:cordycepsfarmer");
    /**
     * Copies ids into a HashSet, adds IDS and returns an immutable copy; ids shared by both appear
     * once, and Set.copyOf throws if the input held a null element.
     */
    public static Set<String> extend(Set<String> ids) { var next=new HashSet<>(ids); next.addAll(IDS); return Set.copyOf(next); }
}
