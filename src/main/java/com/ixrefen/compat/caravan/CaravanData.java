/*
 * Saved world data named afterfall_caravans, holding when the next caravan spawn attempt is due
 * and the list of active groups. Groups are identified by id: add refuses a repeated id, and
 * remove and replace act only on a matching id. Each of these calls m_77762_ only when the list
 * actually changed. load and m_7176_ read and write the same tag layout, so a field added to Group
 * needs both updated.
 */
package com.ixrefen.compat.caravan;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved caravan spawn schedule and active caravan groups. */
public final class CaravanData extends SavedData {
   public record Group(UUID id, String dimension, UUID leader, List<UUID> members, long expires) {
      /**
       * Copying members makes each record immutable, so changing a group means building a new
       * record and passing it to replace.
       */
      public Group { members = List.copyOf(members); }
   }

   private final List<Group> groups = new ArrayList<>();
   /**
    * Zero means unscheduled. initialize sets it once, so for example now 1000 gives 4600, and it
    * leaves any later value alone.
    */
   private long nextAttempt;

   public static CaravanData get(ServerLevel level) {
      return level.m_8895_().m_164861_(CaravanData::load, CaravanData::new, "afterfall_caravans");
   }

   public long nextAttempt() { return this.nextAttempt; }
   /**
    * This returns a copy, so callers can only change groups through add, remove and replace.
    */
   public List<Group> groups() { return List.copyOf(this.groups); }
   public void initialize(long now) { if (this.nextAttempt == 0L) { this.nextAttempt = now + 3600L; m_77762_(); } }
   public void schedule(long now, boolean success) { this.nextAttempt = now + (success ? CaravanPolicy.SUCCESS_DELAY : CaravanPolicy.ATTEMPT); m_77762_(); }
   public boolean add(Group group) {
      if (groups.stream().anyMatch(candidate -> candidate.id().equals(group.id()))) return false;
      groups.add(group); m_77762_(); return true;
   }
   public void remove(UUID id) { if (groups.removeIf(group -> group.id().equals(id))) m_77762_(); }
   public void replace(Group group) {
      for (int index = 0; index < groups.size(); index++) if (groups.get(index).id().equals(group.id())) {
         groups.set(index, group); m_77762_(); return;
      }
   }

   public static CaravanData load(CompoundTag tag) {
      CaravanData data = new CaravanData();
      data.nextAttempt = tag.m_128454_("next");
      // Element type 10 reads the list as compound tags.
      ListTag list = tag.m_128437_("groups", 10);
      for (int index = 0; index < list.size(); index++) {
         CompoundTag groupTag = list.m_128728_(index);
         // Group tags that fail the id or leader check are skipped rather than aborting the load.
         // Member tags are filtered the same way on uuid.
         if (!groupTag.m_128403_("id") || !groupTag.m_128403_("leader")) continue;
         List<UUID> members = new ArrayList<>();
         ListTag memberList = groupTag.m_128437_("members", 10);
         for (int member = 0; member < memberList.size(); member++) if (memberList.m_128728_(member).m_128403_("uuid"))
            members.add(memberList.m_128728_(member).m_128342_("uuid"));
         data.groups.add(new Group(groupTag.m_128342_("id"), groupTag.m_128461_("dimension"),
               groupTag.m_128342_("leader"), members, groupTag.m_128454_("expires")));
      }
      return data;
   }

   @Override public CompoundTag m_7176_(CompoundTag tag) {
      tag.m_128356_("next", this.nextAttempt);
      ListTag list = new ListTag();
      for (Group group : groups) {
         CompoundTag groupTag = new CompoundTag();
         groupTag.m_128362_("id", group.id());
         groupTag.m_128359_("dimension", group.dimension());
         groupTag.m_128362_("leader", group.leader());
         groupTag.m_128356_("expires", group.expires());
         ListTag memberList = new ListTag();
         for (UUID member : group.members()) {
            CompoundTag memberTag = new CompoundTag(); memberTag.m_128362_("uuid", member); memberList.add(memberTag);
         }
         groupTag.m_128365_("members", memberList);
         list.add(groupTag);
      }
      tag.m_128365_("groups", list);
      return tag;
   }
}
