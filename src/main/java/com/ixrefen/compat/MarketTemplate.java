/*
 * Reads a block template from afterfall_market_template.json when the class is first initialised
 * and places it in a level relative to an origin. Each entry gives an offset, a block name with
 * property values, an alternative expected name, a box given in block units, and block names that
 * are allowed in nearby cells. place turns the entries into block states on its first call. For
 * each entry it uses fits to check that entry's cell and every cell its box reaches, clears soft
 * blocks from those cells and sets the block. allowsFoot lets callers check whether a standing
 * body would overlap any template shape.
 */
package com.ixrefen.compat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class MarketTemplate {
  /**
   * bounds holds min x,y,z and then max x,y,z relative to the entry's own cell; surround is keyed
   * by "x,y,z" offsets from that cell.
   */
  private record Decor(int x,int y,int z,String name,String expected,Map<String,String> properties,
     double[] bounds,Map<String,String> surround){}
  /**
   * DECOR is declared before ANCHORS, so it is already filled when index walks it during static
   * initialisation.
   */
  private static final List<Decor> DECOR=read();
  private static final Map<String,Decor> ANCHORS=index();
  /**
   * Filled on the first place call in DECOR's order, so resolved.get(i) matches DECOR.get(i).
   */
  private static List<BlockState> resolved;
  private static Map<String,Decor> index(){ var values=new HashMap<String,Decor>();
     // If two entries share an offset, the later one replaces the earlier one in the map.
     for(var item:DECOR) values.put(key(item.x,item.y,item.z),item); return values; }
  private static String key(int x,int y,int z){ return x+","+y+","+z; }

  // True when a standing body at foot does not overlap any template block's shape.
  public static boolean allowsFoot(int x,int y,int z,BlockPos foot){
     // The body spans foot+0.04 to foot+0.96 across and foot+0.02 to foot+1.98 upward; eps shrinks
     // each template box so faces that only touch do not count. Example: bounds 0..1 at x offset 2
     // with x=10 gives the box 12..13, and a foot at x=11 spans 11.04..11.96, so there is no hit
     // on that axis.
     double feetX=foot.m_123341_(),feetY=foot.m_123342_(),feetZ=foot.m_123343_(),eps=1.0E-6;
     for(var item:DECOR){ double[] bound=item.bounds;
        boolean hit=feetX+.04<x+item.x+bound[3]-eps&&feetX+.96>x+item.x+bound[0]+eps&&
           feetY+.02<y+item.y+bound[4]-eps&&feetY+1.98>y+item.y+bound[1]+eps&&
           feetZ+.04<z+item.z+bound[5]-eps&&feetZ+.96>z+item.z+bound[2]+eps;
        if(hit) return false; }
     return true; }

  private static Map<String,String> strings(JsonObject object){ var values=new HashMap<String,String>();
     for(var field:object.entrySet()) values.put(field.getKey(),field.getValue().getAsString());
     return values; }

  private static List<Decor> read(){ try(var input=MarketTemplate.class
     .getResourceAsStream("/afterfall_market_template.json")) {
     // A missing resource or an IOException becomes an IllegalStateException during class
     // initialisation, and each block entry needs x, y, z, name, expected, properties, six bounds
     // and surround.
     if(input==null) throw new IllegalStateException("Missing market template");
     var root=JsonParser.parseReader(new InputStreamReader(input,StandardCharsets.UTF_8)).getAsJsonObject();
     var values=new ArrayList<Decor>();
     for(JsonElement entry:root.getAsJsonArray("blocks")){ JsonObject block=entry.getAsJsonObject();
        double[] bounds=new double[6]; for(int i=0;i<bounds.length;i++)
           bounds[i]=block.getAsJsonArray("bounds").get(i).getAsDouble();
        values.add(new Decor(block.get("x").getAsInt(),block.get("y").getAsInt(),
           block.get("z").getAsInt(),block.get("name").getAsString(),block.get("expected").getAsString(),
           strings(block.getAsJsonObject("properties")),bounds,strings(block.getAsJsonObject("surround")))); }
     return List.copyOf(values); }
     catch(IOException e) { throw new IllegalStateException(e); } }

  private static String id(BlockState state){ return String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())); }

  private static <T extends Comparable<T>>BlockState property(BlockState state,Property<T> property,String value){
     // A value that m_6215_ cannot parse throws from orElseThrow.
     return state.m_61124_(property,property.m_6215_(value).orElseThrow()); }

  private static BlockState state(Decor item){
     Block block=ForgeRegistries.BLOCKS.getValue(new ResourceLocation(item.name));
     // An unknown block or property name throws IllegalStateException, so a bad template fails on
     // the first place call.
     if(block==null) throw new IllegalStateException("Missing template block "+item.name);
     var state=block.m_49966_();
     for(var value:item.properties.entrySet()){ var property=block.m_49965_().m_61081_(value.getKey());
        if(property==null) throw new IllegalStateException("Unknown template property "+value.getKey());
        state=property(state,property,value.getValue()); }
     return state; }

  // Checks that every cell the block's shape reaches into is free, clearable or already part of the template.
  private static boolean fits(ServerLevel level,Decor item,BlockPos origin){
     double[] bound=item.bounds;
     // Flooring the min and ceiling the max, each with 1e-6 slack, stops a box that ends exactly
     // on a cell face from claiming the next cell. Example: bounds 0..1 on x gives only x=0, while
     // 0..1.5 gives x=0 and x=1.
     for(int x=(int)Math.floor(bound[0]+1.0E-6);x<Math.ceil(bound[3]-1.0E-6);x++)
     for(int y=(int)Math.floor(bound[1]+1.0E-6);y<Math.ceil(bound[4]-1.0E-6);y++)
     for(int z=(int)Math.floor(bound[2]+1.0E-6);z<Math.ceil(bound[5]-1.0E-6);z++){
        // The entry's own cell is skipped here because place checks it separately.
        if(x==0&&y==0&&z==0) continue;
        BlockPos position=origin.m_7918_(x,y,z);
        if(!level.m_7232_(position.m_123341_()>>4,position.m_123343_()>>4)) return false;
        var terrain=level.m_8055_(position); if(terrain.m_60795_()) continue;
        if(SoftBlocks.clearable(level,position,terrain)) continue;
        // A filled cell still passes when its id matches the surround name for this offset, or
        // matches the name or expected name of the template entry at that absolute template
        // offset.
        var block=id(terrain); var anchor=ANCHORS.get(key(item.x+x,item.y+y,item.z+z));
        if(block.equals(item.surround.get(key(x,y,z)))) continue;
        if(anchor!=null&&(block.equals(anchor.name)||block.equals(anchor.expected))) continue;
        return false; }
     return true; }

  public static int place(ServerLevel level,int originX,int originY,int originZ){
     if(resolved==null) resolved=DECOR.stream().map(MarketTemplate::state).toList();
     int placed=0;
     for(int i=0;i<DECOR.size();i++){ var item=DECOR.get(i);
        BlockPos position=new BlockPos(originX+item.x,originY+item.y,originZ+item.z);
        if(!level.m_7232_(position.m_123341_()>>4,position.m_123343_()>>4)) continue;
        // When exact is true the cell already holds the template block, so the box is still
        // cleared but the block is neither set again nor counted.
        BlockState current=level.m_8055_(position); boolean exact=id(current).equals(item.name);
        // A cell that does not match is skipped if its fluid state fails m_76178_ or it holds a
        // block entity.
        if(!exact&&(!current.m_60819_().m_76178_()||level.m_7702_(position)!=null)) continue;
        if(!fits(level,item,position)) continue;
        double[] bound=item.bounds;
        for(int x=(int)Math.floor(bound[0]+1.0E-6);x<Math.ceil(bound[3]-1.0E-6);x++)
        for(int y=(int)Math.floor(bound[1]+1.0E-6);y<Math.ceil(bound[4]-1.0E-6);y++)
        for(int z=(int)Math.floor(bound[2]+1.0E-6);z<Math.ceil(bound[5]-1.0E-6);z++){
           if(x==0&&y==0&&z==0) continue; BlockPos target=position.m_7918_(x,y,z);
           // Flag 18 is used both to clear cells and to set blocks.
           if(SoftBlocks.clearable(level,target,level.m_8055_(target)))
              level.m_7731_(target,Blocks.f_50016_.m_49966_(),18); }
        // placed counts only the sets for which m_7731_ returns true.
        if(!exact&&level.m_7731_(position,resolved.get(i),18)) placed++; }
     return placed; }
}
