// Stand-in for Simple Enemy Mod's DynamicEvent: only its id.
package net.nekoyuni.SimpleEnemyMod.procedural.events.system;

public class DynamicEvent {
    private String id;

    public String getId() { return id; }
}
