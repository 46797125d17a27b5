// Stand-in for TaCZ's BedrockPart: a named model bone with offset, scale and extra rotation.
package com.tacz.guns.client.model.bedrock;

import org.joml.Quaternionf;

public class BedrockPart {
    public final String name;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public final Quaternionf additionalQuaternion = new Quaternionf();

    public BedrockPart(String name) { this.name = name; }
}
