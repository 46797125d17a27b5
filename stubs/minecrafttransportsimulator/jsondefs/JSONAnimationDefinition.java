// Stand-in for MTS's JSONAnimationDefinition: only the fields this mod reads.
package minecrafttransportsimulator.jsondefs;

public class JSONAnimationDefinition {
    public String variable;
    public double clampMax;
}
