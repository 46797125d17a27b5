// Stand-in for Lost Cities' NoiseGeneratorPerlin: seeded value noise sampled over a region.
package mcjty.lostcities.varia;

import java.util.Random;

public class NoiseGeneratorPerlin {
    /**
     * Seed is never assigned, so every instance gives the same noise; Lost Cities seeds its
     * generator from a Random given to the constructor.
     */
    private long seed;

    public double[] getRegion(double[] buffer, double x, double z, int sizeX, int sizeZ,
                              double scaleX, double scaleY, double scaleZ) {
        if (buffer == null || buffer.length < sizeX * sizeZ) buffer = new double[sizeX * sizeZ];
        for (int i = 0; i < sizeX; i++) {
            for (int j = 0; j < sizeZ; j++) {
                buffer[j * sizeX + i] = sample((x + i) * scaleX, (z + j) * scaleY) * scaleZ;
            }
        }
        return buffer;
    }

    private double sample(double x, double z) {
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        double fx = x - x0, fz = z - z0;
        double a = lattice(x0, z0), b = lattice(x0 + 1, z0), c = lattice(x0, z0 + 1), d = lattice(x0 + 1, z0 + 1);
        double top = a + (b - a) * fx, bottom = c + (d - c) * fx;
        return top + (bottom - top) * fz;
    }

    private double lattice(int x, int z) {
        long h = seed ^ (x * 341873128712L) ^ (z * 132897987541L);
        h = (h ^ (h >>> 33)) * 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        return ((h >>> 11) * 0x1.0p-53) * 2.0 - 1.0;
    }
}
