// Stand-in for Minecraft's User: only the members this mod calls.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String m_92546_() { return name; }
}
