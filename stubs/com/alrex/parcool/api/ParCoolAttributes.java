// Stand-in for ParCool's attribute holders; each holds the attribute set at registration.
package com.alrex.parcool.api;

import java.util.function.Supplier;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class ParCoolAttributes {
    public static final Holder MAX_STAMINA = new Holder();
    public static final Holder STAMINA_RECOVERY = new Holder();
    public static final Holder HORIZONTAL_WALL_RUN_DURATION = new Holder();

    public static final class Holder implements Supplier<Attribute> {
        private Attribute attribute;

        @Override public Attribute get() { return attribute; }
    }
}
