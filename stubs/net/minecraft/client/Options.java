// Stand-in for Minecraft's Options: only the members this mod calls.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92095_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92092_};
    public boolean f_92062_;
    public CameraType f_92111_ = CameraType.FIRST_PERSON;
    /**
     * Render distance is fixed at 12 here, unlike the game, where the player's options set it.
     */
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    public CameraType m_92176_() { return f_92111_; }

    public OptionInstance<Integer> m_231984_() { return renderDistance; }
}
