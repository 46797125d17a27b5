// Stand-in for Minecraft's RandomSource: only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    void m_188584_(long seed);
    int m_188503_(int bound);
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    long m_188505_();

    static RandomSource create() { return create(new Random().nextLong()); }

    /**
     * Concurrent calls from several threads are tolerated here, unlike Minecraft's seeded source,
     * which throws when two threads use it at once.
     */
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public void m_188584_(long s) { random.setSeed(s); }
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public boolean m_188499_() { return random.nextBoolean(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public long m_188505_() { return random.nextLong(); }
        };
    }
}
