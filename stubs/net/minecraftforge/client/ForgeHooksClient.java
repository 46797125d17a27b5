// Stand-in for Forge's ForgeHooksClient: copying a humanoid model's pose onto another model.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

public class ForgeHooksClient {
    /** Copies the pose of every body part of original onto replacement. */
    public static <T extends LivingEntity> void copyModelProperties(HumanoidModel<T> original, HumanoidModel<?> replacement) {
        replacement.f_102808_.m_104315_(original.f_102808_);
        replacement.f_102809_.m_104315_(original.f_102809_);
        replacement.f_102810_.m_104315_(original.f_102810_);
        replacement.f_102811_.m_104315_(original.f_102811_);
        replacement.f_102812_.m_104315_(original.f_102812_);
        replacement.f_102813_.m_104315_(original.f_102813_);
        replacement.f_102814_.m_104315_(original.f_102814_);
    }
}
