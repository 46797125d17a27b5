// Stand-in for Minecraft's StoringChunkProgressListener: counts prepared chunks of the spawn area.
package net.minecraft.server.level.progress;

public class StoringChunkProgressListener {
    private final int radius;
    private int done;

    public StoringChunkProgressListener(int radius) { this.radius = radius; }

    public int m_9673_() { return radius * 2 + 1; }

    public int m_9674_() {
        int total = m_9673_() * m_9673_();
        return Math.min(100, done * 100 / total);
    }
}
