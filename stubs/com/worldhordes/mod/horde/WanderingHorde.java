// Stand-in for World Hordes' WanderingHorde: a horde's id, dimension, chunk and remaining members.
package com.worldhordes.mod.horde;

import java.util.UUID;

public class WanderingHorde {
    private UUID id;
    private String dimension;
    private int chunkX;
    private int chunkZ;
    private int membersLeft;

    public UUID getId() { return id; }

    public String getDimension() { return dimension; }

    public int getChunkX() { return chunkX; }

    public int getChunkZ() { return chunkZ; }

    public boolean hasMembersLeft() { return membersLeft > 0; }
}
