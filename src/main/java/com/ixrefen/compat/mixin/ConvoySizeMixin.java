/*
 * Rewrites two int literals in the execute method of tacz_sewv's ConvoyEvent: every literal 3
 * becomes 1 and every literal 5 becomes 2. With no ordinal, each occurrence of a literal in
 * execute is replaced, and require = 1 makes application fail if either literal is absent.
 */
package com.ixrefen.compat.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "com.neoalive.tacz_sewv.procedural.events.ConvoyEvent", remap = false)
public abstract class ConvoySizeMixin {

    @ModifyConstant(method = "execute",
            constant = @Constant(intValue = 3),
            require = 1)
    private int afterfall$oneVehicle(int original) {
        return 1;
    }

    @ModifyConstant(method = "execute",
            constant = @Constant(intValue = 5),
            require = 1)
    private int afterfall$twoFootRaiders(int original) {
        return 2;
    }
}
