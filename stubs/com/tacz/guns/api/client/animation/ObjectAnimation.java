// Stand-in for TaCZ's object animation: a named animation clip.
package com.tacz.guns.api.client.animation;

public class ObjectAnimation {
    public final String name;

    public ObjectAnimation(String name) { this.name = name; }
}
