// Stand-in for World Hordes' WanderingHorde: a horde's id, dimension, chunk and remaining members.
package com.worldhordes.mod.horde;

import java.util.UUID;

public class WanderingHorde {
    private final UUID id;
    private final String dimension;
    private int chunkX;
    private int chunkZ;
    private int membersLeft;

    public WanderingHorde(UUID id, String dimension, int chunkX, int chunkZ, int members) {
        this.id = id;
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.membersLeft = members;
    }

    public UUID getId() { return id; }

    public String getDimension() { return dimension; }

    public int getChunkX() { return chunkX; }

    public int getChunkZ() { return chunkZ; }

    public void moveTo(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public boolean hasMembersLeft() { return membersLeft > 0; }

    public void setMembersLeft(int membersLeft) { this.membersLeft = Math.max(0, membersLeft); }
}
