/*
 * Reads a JSON object holding one array per name in PROFILES and returns an unmodifiable map of
 * immutable trade lists, in PROFILES order. Every trade needs uses from 1 to 16 plus a cost and a
 * result stack, and may carry an extra stack. Every stack needs a lowercase namespaced id outside
 * the rejected ones, a count from 1 to 64, and nbt no longer than 4096 characters. Any failure,
 * including malformed JSON or a missing key, ends in one IllegalArgumentException that carries the
 * cause.
 */
package com.ixrefen.compat.caravan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parses the caravan barter catalogue, rejecting forbidden or out-of-range stacks. */
public final class CaravanCatalogue {
   public record Stack(String item, int count, String nbt) {}
   public record Trade(Stack cost, Stack extra, Stack result, int uses) {}
   public static final List<String> PROFILES = List.of("medical", "arms", "mechanic", "provisions");

   private CaravanCatalogue() {}

   public static Map<String, List<Trade>> parse(Reader json) {
      try {
         JsonObject root = JsonParser.parseReader(json).getAsJsonObject();
         Map<String, List<Trade>> profiles = new LinkedHashMap<>();
         for (String profile : PROFILES) {
            List<Trade> trades = new ArrayList<>();
            // A profile missing from the file yields a null array, and iterating it throws, so
            // every profile is required.
            for (JsonElement element : root.getAsJsonArray(profile)) {
               JsonObject object = element.getAsJsonObject();
               int uses = object.get("uses").getAsInt();
               if (uses < 1 || uses > 16) throw new IllegalArgumentException("Invalid stock");
               trades.add(new Trade(stack(object.getAsJsonObject("cost")),
                     object.has("extra") ? stack(object.getAsJsonObject("extra")) : null,
                     stack(object.getAsJsonObject("result")), uses));
            }
            // The limit is checked after the whole array is read, so 65 offers fail.
            if (trades.size() > 64) throw new IllegalArgumentException("Too many offers");
            profiles.put(profile, List.copyOf(trades));
         }
         return Collections.unmodifiableMap(profiles);
      } catch (RuntimeException exception) {
         throw new IllegalArgumentException("Invalid Afterfall caravan catalogue", exception);
      }
   }

   private static Stack stack(JsonObject object) {
      String id = object.get("item").getAsString();
      int count = object.get("count").getAsInt();
      String nbt = object.has("nbt") ? object.get("nbt").getAsString() : "";
      if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")
            || id.startsWith("superbwarfare:")
            || id.equals("infectious:bandage")
            || id.startsWith("wardrobe:")
            || count < 1 || count > 64 || nbt.length() > 4096) throw new IllegalArgumentException("Invalid/forbidden barter item: " + id);
      return new Stack(id, count, nbt);
   }
}
