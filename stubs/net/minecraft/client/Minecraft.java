// Stand-in for Minecraft's Minecraft: only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The one client. The host creates it with {@code new Minecraft(window)} (which makes it the instance
 * {@link #m_91087_()} returns) and sets the plain fields it needs.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public ClientLevel f_91073_;
    public Font f_91062_ = new Font(id -> null, false);
    public Options f_91066_ = new Options();
    public GameRenderer f_91063_;
    public HitResult f_91077_;
    public Entity f_91075_;
    public MultiPlayerGameMode f_91072_;
    private final Window window;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final TextureManager textureManager = new TextureManager();
    private User user;
    private float partialTick;

    public Minecraft(Window window) {
        this.window = window;
        this.f_91063_ = new GameRenderer(this);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /** Switches the screen: the old one is told it was removed, the new one is initialised at the gui size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        // Forge: a new screen is announced first (a cancel keeps the old one); the replaced one is told it closes.
        if (screen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(old, screen))) return;
        if (old != null && old != screen) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() { return window; }
    public float m_91296_() { return partialTick; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public EntityModelSet m_167973_() { return entityModels; }
    public SoundManager m_91106_() { return soundManager; }
    public LanguageManager m_91102_() { return languageManager; }
    public TextureManager m_91097_() { return textureManager; }
    public User m_91094_() { return user; }

    /** Host: the client as Better Combat's mixin makes it, with its weapon swing state. */
    public static class Modded extends Minecraft implements net.bettercombat.api.MinecraftClient_BetterCombat {
        private boolean weaponSwing;

        public Modded(Window window) {
            super(window);
        }

        @Override public boolean isWeaponSwingInProgress() { return weaponSwing; }

        /** Host: Better Combat starts or ends a weapon swing. */
        public void setWeaponSwingInProgress(boolean swinging) { this.weaponSwing = swinging; }
    }
}
