/*
 * Movement goal that runs while m_6084_ holds, m_5448_ is null, f_20916_ is 0, and
 * CaravanRoute.held matches its holding flag. The holding variant repeats each tick the navigation
 * call made on start and stop, while the other variant advances CaravanRoute.tick.
 */
package com.ixrefen.compat.caravan;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

final class CaravanGoal extends Goal {
   private final PmcUnitEntity unit;
   private final boolean holding;

   CaravanGoal(PmcUnitEntity unit, boolean holding) {
      this.unit = unit;
      this.holding = holding;
      this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
   }

   @Override public boolean m_8036_() {
      return unit.m_6084_() && unit.m_5448_() == null && unit.f_20916_ == 0
            && this.holding == CaravanRoute.held(unit);
   }

   @Override public void m_8056_() { unit.m_21573_().m_26573_(); }
   @Override public void m_8041_() { unit.m_21573_().m_26573_(); }

   @Override public void m_8037_() {
      if (this.holding) unit.m_21573_().m_26573_(); else CaravanRoute.tick(unit);
   }
}
