// Stand-in for FML's LogicalSide: logical client or server.
package net.minecraftforge.fml;

public enum LogicalSide {
    SERVER;

    public boolean isServer() { return this == SERVER; }
}
