// Stand-in for MTS's JSONRendering: only the particle list this mod reads.
package minecrafttransportsimulator.jsondefs;

import java.util.List;

public class JSONRendering {
    public List<JSONParticle> particles;
}
