// Stand-in for Punchy's AnimationClip: a named clip and its length in seconds.
package punchy.client.animation.data;

public class AnimationClip {
    private final String name;
    private final float length;

    public AnimationClip(String name, float length) {
        this.name = name;
        this.length = length;
    }

    public String getName() { return name; }

    public float getLength() { return length; }
}
