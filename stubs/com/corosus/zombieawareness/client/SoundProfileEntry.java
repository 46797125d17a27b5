// Stand-in for Zombie Awareness' SoundProfileEntry: only the sound name this mod reads.
package com.corosus.zombieawareness.client;

public class SoundProfileEntry {
    private String soundName;

    public String getSoundName() { return soundName; }
}
