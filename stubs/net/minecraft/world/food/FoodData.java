// Stand-in for Minecraft's FoodData: only the members this mod uses.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float exhaustionLevel;

    public int m_38702_() { return foodLevel; }

    public float m_150380_() { return exhaustionLevel; }
}
