/*
 * Per-level saved data stored under the name afterfall_living_world, holding one JSON string saved
 * under the "state" key.
 */
package com.ixrefen.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class LivingWorldData extends SavedData {
  private String json = "";
  public static LivingWorldData get(ServerLevel level) {
    return level.m_8895_().m_164861_(LivingWorldData::load, LivingWorldData::new, "afterfall_living_world");
  }
  private static LivingWorldData load(CompoundTag tag) {
    LivingWorldData data = new LivingWorldData();
    data.json = tag.m_128461_("state");
    return data;
  }
  public String read() { return json; }
  public void write(String next) {
    // Comparing first means writing the same text again does not call m_77762_.
    if (!json.equals(next)) { json = next; m_77762_(); }
  }
  @Override public CompoundTag m_7176_(CompoundTag tag) {
    tag.m_128359_("state", json);
    return tag;
  }
}
