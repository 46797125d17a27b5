// Stand-in for TaCZ's object animation: a named animation clip.
package com.tacz.guns.api.client.animation;

public class ObjectAnimation {
    public String name;
}
