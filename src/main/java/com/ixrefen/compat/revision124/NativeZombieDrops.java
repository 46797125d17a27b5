/*
 * Filters item entities spawned as zombie drops and trims ordinary zombie drop lists. add() checks
 * each item id against ZombieLootPolicy for the given category, then groups drops by game tick and
 * quarter-block cell so each cell makes one 20% roll and keeps at most two items. Non-item
 * entities pass straight to level.m_7967_. vanilla() strips junk from LivingDropsEvent for
 * zombies. Per-level windows reset on each new tick, counters feed status(), clear() empties both
 * at server stop, and verify() throws on the first missing hook or registry entry.
 */
package com.ixrefen.compat.revision124;

import com.ixrefen.compat.ZombieLife;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Filters native zombie item drops down to a few useful, rate-limited items; XP is left alone. */
public final class NativeZombieDrops {
    /**
     * Grouping key: the tick plus each coordinate times 4, floored, so x=10.3 gives 41 and x=10.49
     * also gives 41.
     */
    private record Cell(long tick,int x,int y,int z){}
    /**
     * The roll is fixed when the cell is first seen: enabled with probability 0.20, and kept
     * counts items accepted in that cell.
     */
    private static final class Roll{boolean enabled=Math.random()<.20D; int kept;}
    /**
     * at starts at -1 so the first call for a level always differs from the tick and clears the
     * map.
     */
    private static final class Window{long at=-1; final Map<Cell,Roll> rolls=new HashMap<>();}
    private static final Map<ServerLevel,Window> WINDOWS=new WeakHashMap<>();
    private static long rejected,accepted;

    public static boolean add(ServerLevel level,Entity entity,String category){
        if(!(entity instanceof ItemEntity item))return level.m_7967_(entity);
        // A missing registry key becomes the text "null", which is on no useful list, so such
        // items are rejected.
        String id=String.valueOf(ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()));
        if(!ZombieLootPolicy.useful(category,id)){rejected++;return false;}
        long tick=level.m_46467_();
        Window window=WINDOWS.computeIfAbsent(level,key->new Window());
        // Clearing on each new tick means rolls only group drops made in the same tick.
        if(window.at!=tick){window.at=tick;window.rolls.clear();}
        // drops are grouped per tick on a quarter-block grid; each group rolls once and keeps at most two items
        Cell cell=new Cell(tick,(int)Math.floor(entity.m_20185_()*4),(int)Math.floor(entity.m_20186_()*4),(int)Math.floor(entity.m_20189_()*4));
        // At most 256 distinct cells per tick; a new cell past that is rejected, while cells
        // already present still proceed.
        if(window.rolls.size()>=256&&!window.rolls.containsKey(cell)){rejected++;return false;}
        Roll roll=window.rolls.computeIfAbsent(cell,key->new Roll());
        // A disabled roll rejects every drop in its cell for that tick, so a group either drops up
        // to two items or nothing.
        if(!roll.enabled||roll.kept>=2){rejected++;return false;}
        // The count becomes the smaller of m_41613_ and the limit: 2 for tacz:ammo, 1 for anything
        // else.
        item.m_32055_().m_41764_(Math.min(item.m_32055_().m_41613_(),id.equals("tacz:ammo")?2:1));
        // kept and accepted only grow when the level accepts the entity, so a refused spawn leaves
        // the cell's quota unused.
        if(!level.m_7967_(entity))return false;roll.kept++;accepted++;return true;
    }

    public static void vanilla(LivingDropsEvent event){
        if(event.getEntity().m_9236_() instanceof ServerLevel&&event.getEntity() instanceof Mob mob&&ZombieLife.isZombie(mob)){
            event.getDrops().removeIf(drop->ZombieLootPolicy.junk(String.valueOf(ForgeRegistries.ITEMS.getKey(drop.m_32055_().m_41720_()))));
        }
    }

    public static void clear(){WINDOWS.clear();accepted=0;rejected=0;}

    /**
     * Returns the PASS text only if every check succeeds; a missing death hook, corpse block or
     * loot item throws IllegalStateException instead.
     */
    public static String verify(){
        try{
            for(String name:List.of("ZombieEntityDiesProcedure","ZombieCookEntityDiesProcedure","ZombieDoctorEntityDiesProcedure")){
                Class<?> death=Class.forName("net.mcreator.infectious.procedures."+name);
                if(Arrays.stream(death.getDeclaredMethods()).noneMatch(method->method.getName().contains("afterfall$filterNativeDrop")))throw new IllegalStateException("Native death hook absent: "+name);
            }
            for(String id:CorpseRoles.IDS)if(!ForgeRegistries.BLOCKS.containsKey(new ResourceLocation(id)))throw new IllegalStateException("Corpse prop missing: "+id);
            for(String id:List.of("flashlightmod:battery","survival_instinct:bandage","survival_instinct:morphine_injector","infectious:antibiotics","wardrobe:gray_scarf","tacz:ammo","tacz:modern_kinetic_gun"))
                if(!ForgeRegistries.ITEMS.containsKey(new ResourceLocation(id)))throw new IllegalStateException("Corpse loot item missing: "+id);
            return "PASS native Infectious ordinary/cook/doctor death hooks active;51corpse blocks and loot items registered; XP untouched";
        }catch(ClassNotFoundException exception){throw new IllegalStateException(exception);}
    }
    public static String status(){return "native-infectious junk blocked="+rejected+" useful="+accepted+"; XP untouched";}
    private NativeZombieDrops(){}
}
