// Stand-in for MTS's Point3D: a mutable 3D vector with only the operations this mod uses.
package minecrafttransportsimulator.baseclasses;

public class Point3D {
    public double x;
    public double y;
    public double z;

    public Point3D() {
    }

    public Point3D(double x, double y, double z) { set(x, y, z); }

    public Point3D set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Point3D set(Point3D other) { return set(other.x, other.y, other.z); }

    public Point3D copy() { return new Point3D(x, y, z); }

    public Point3D add(Point3D other) { return set(x + other.x, y + other.y, z + other.z); }

    public Point3D scale(double factor) { return set(x * factor, y * factor, z * factor); }

    public boolean isDistanceToCloserThan(Point3D other, double distance) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }
}
