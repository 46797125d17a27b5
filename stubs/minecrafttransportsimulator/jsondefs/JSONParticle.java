// Stand-in for MTS's JSONParticle: only the fields this mod reads.
package minecrafttransportsimulator.jsondefs;

import java.util.List;

public class JSONParticle {
    public ParticleSpawningOrientation spawningOrientation = ParticleSpawningOrientation.ENTITY;
    public float scale;
    public boolean spawnEveryTick;
    public int quantity;
    public int duration;
    public List<JSONAnimationDefinition> activeAnimations;

    public enum ParticleSpawningOrientation {
        ENTITY,
        ATTACHED
    }
}
