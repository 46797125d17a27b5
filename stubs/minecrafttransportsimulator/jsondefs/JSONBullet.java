// Stand-in for MTS's JSONBullet: only the rendering section this mod reads.
package minecrafttransportsimulator.jsondefs;

public class JSONBullet extends AJSONItem {
    public JSONRendering rendering;
}
