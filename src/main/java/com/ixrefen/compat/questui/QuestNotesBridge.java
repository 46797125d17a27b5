/*
 * Parses a JSON quest snapshot into a bounded array of Quest records, held in static fields that
 * QuestNotesPage reads directly. receive publishes a new array only after the whole snapshot
 * parses without a runtime exception, then increments revision so readers can tell the data
 * changed. clear, which the logout handler calls, empties the array and increments revision in the
 * same way.
 */
package com.ixrefen.compat.questui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Sunucudan gelen görev anlık görüntüsünü istemcide sınırlı görünüm verisine çevirir. */

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class QuestNotesBridge {
    public record Quest(String id, String giver, String role, Item[] items) {}

    public record Item(String id, int have, int need, boolean done) {}

    /**
     * Replaced as a whole by receive and clear.
     */
    static Quest[] quests = new Quest[0];
    /**
     * Incremented on each successful receive and each clear, so a reader holding an equal value
     * has seen the latest array.
     */
    static int revision;

    public static void receive(String raw) {
        // Null input and strings longer than 24,576 characters are ignored, leaving the current
        // quests in place.
        if (raw == null || raw.length() > 24_576) return;
        try {
            JsonObject root = JsonParser.parseString(raw).getAsJsonObject();
            // Yalnız sürüm 1 kabul edilir.
            if (root.get("v").getAsInt() != 1) return;
            List<Quest> out = new ArrayList<>(16);
            // When enabled is false the loops are skipped and an empty array is published, which
            // clears the notes.
            if (root.get("enabled").getAsBoolean()) {
                JsonArray sourceQuests = root.getAsJsonArray("quests");
                // At most 16 quests, and at most 4 items per quest, are read; extras are dropped
                // silently. Quests whose id is missing or fails token are skipped.
                for (int quest = 0; quest < Math.min(16, sourceQuests.size()); quest++) {
                    JsonObject source = sourceQuests.get(quest).getAsJsonObject();
                    String id = token(source, "quest", 64);
                    if (id.isEmpty()) continue;
                    JsonArray sourceItems = source.getAsJsonArray("items");
                    List<Item> items = new ArrayList<>(4);
                    for (int item = 0; item < Math.min(4, sourceItems.size()); item++) {
                        JsonObject value = sourceItems.get(item).getAsJsonObject();
                        String itemId = token(value, "id", 128);
                        // Item ids must be lowercase namespace:path, such as
                        // "minecraft:iron_ingot"; any other id is skipped.
                        if (!itemId.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) continue;
                        int have = number(value, "have");
                        // need is raised to at least 1, so an item with have 0 is never done. For
                        // example, have 3 and need 0 become need 1 with done set to true.
                        int need = Math.max(1, number(value, "need"));
                        items.add(new Item(itemId, have, need, have >= need));
                    }
                    // Control characters and § are replaced with spaces, and the name is then cut
                    // to 64 characters.
                    String giver = (source.has("giver") ? source.get("giver").getAsString() : "").replaceAll("[\\p{Cntrl}§]", " ");
                    if (giver.length() > 64) giver = giver.substring(0, 64);
                    out.add(new Quest(id, giver, token(source, "role", 48), items.toArray(Item[]::new)));
                }
            }
            quests = out.toArray(Quest[]::new);
            revision++;
        } catch (RuntimeException ignored) {
            // Eksik/bozuk veri mevcut son durumu silmez; liste yalnız yeni geçerli paketle güncellenir.
        }
    }

    /**
     * Returns the value only when it has at most max characters, all drawn from lowercase letters,
     * digits and _:./-. A missing key or any other string gives "". A non-string element can make
     * getAsString throw, which receive catches.
     */
    private static String token(JsonObject object, String key, int max) {
        if (!object.has(key)) return "";
        String value = object.get(key).getAsString();
        return value.length() <= max && value.matches("[a-z0-9_:./-]*") ? value : "";
    }

    /**
     * Clamps the value to the range 0 to 1,000,000. A missing key makes Gson's get return null, so
     * the call throws and the whole snapshot is dropped.
     */
    private static int number(JsonObject object, String key) {
        return Math.max(0, Math.min(1_000_000, object.get(key).getAsInt()));
    }

    public static void clear() {
        quests = new Quest[0];
        revision++;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    private QuestNotesBridge() {}
}
