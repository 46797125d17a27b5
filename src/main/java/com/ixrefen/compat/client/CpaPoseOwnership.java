/*
 * Places each of CPA's three animation controllers for a player behind a YieldingCpaAnimation gate
 * that reads a per-player State, so those layers can give way while ParCool animates or a glider
 * is active. On the first call for a player, bind builds the State and the gates, and it registers
 * one global pre-render listener the first time any player is bound. Every bind call refreshes the
 * State and synchronizes each gate's tick. The listener refreshes the State again before each
 * player render, so the yielding flag is current both on ticks and on frames.
 */
package com.ixrefen.compat.client;

import com.alrex.parcool.client.animation.system.IPlayerAnimatorHolder;
import com.alrex.parcool.client.animation.system.config.AnimationSystemConfig;
import com.github.razorplay01.cpa.ModTemplate;
import com.github.razorplay01.cpa.util.records.AnimationContext;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.venturecraft.gliders.common.compat.trinket.CuriosTrinketsUtil;
import net.venturecraft.gliders.common.item.GliderItem;

/**
 * Wraps CPA's animation layers in gates that yield while a ParCool animation is playing
 * or a glider is in use.
 */
public final class CpaPoseOwnership {
    /**
     * Values are weak references because State holds its player strongly; a strong value would
     * keep the WeakHashMap key reachable, and the entry could never be removed.
     */
    private static final Map<AbstractClientPlayer, WeakReference<State>> STATES = new WeakHashMap<>();
    private static final boolean GLIDERS = ModList.get().isLoaded("vc_gliders");
    private static boolean listening;

    private CpaPoseOwnership() { }

    public static void bind(AnimationContext context) {
        AbstractClientPlayer player = context.player();
        WeakReference<State> reference = STATES.get(player);
        // A cleared reference is treated like a missing one, and a fresh State is built.
        State state = reference == null ? null : reference.get();
        if (state == null) {
            state = new State(player);
            AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
            wrap(stack, context.mainAnimationContainer().getAnimationController(),
                    ModTemplate.CONFIG.getMainAnimations().animationPriority, state);
            wrap(stack, context.overlayAnimationContainer().getAnimationController(),
                    ModTemplate.CONFIG.getOverlayAnimations().animationPriority, state);
            wrap(stack, context.specialAnimationContainer().getAnimationController(),
                    ModTemplate.CONFIG.getSpecialAnimations().animationPriority, state);
            STATES.put(player, new WeakReference<>(state));
            // A single listener is added for the whole class; it serves every player through
            // STATES.
            if (!listening) {
                MinecraftForge.EVENT_BUS.addListener(CpaPoseOwnership::beforeRender);
                listening = true;
            }
        }
        state.refresh();
        for (YieldingCpaAnimation gate : state.gates) {
            gate.synchronizeTick();
        }
    }

    private static void wrap(AnimationStack stack, IAnimation original, int priority, State state) {
        // A controller that is not in the stack gets no gate, so gates can hold fewer than three
        // entries.
        if (!stack.removeLayer(original)) {
            return;
        }
        // The gate reads yielding and the player's f_19797_ through suppliers rather than copied
        // values, so it sees every later refresh.
        YieldingCpaAnimation gate = new YieldingCpaAnimation(original, state::yielding, () -> state.player.f_19797_);
        state.gates.add(gate);
        stack.addAnimLayer(priority, gate);
    }

    private static void beforeRender(RenderPlayerEvent.Pre event) {
        WeakReference<State> reference = STATES.get(event.getEntity());
        State state = reference == null ? null : reference.get();
        if (state != null) {
            state.refresh();
        }
    }

    private static final class State {
        private final AbstractClientPlayer player;
        private final List<YieldingCpaAnimation> gates = new ArrayList<>(3);
        /**
         * MIN_VALUE means no glider check has been done yet, so the next airborne refresh always
         * looks up the glider.
         */
        private int gliderTick = Integer.MIN_VALUE;
        private boolean gliding;
        private boolean yielding;

        private State(AbstractClientPlayer player) {
            this.player = player;
        }

        private boolean yielding() {
            return yielding;
        }

        private void refresh() {
            boolean parCoolAnimating = false;
            var config = AnimationSystemConfig.getInstance();
            if (config != null && config.enableAnimation.get()
                    && player instanceof IPlayerAnimatorHolder holder) {
                parCoolAnimating = !holder.getParCoolPlayerAnimator().isIdle();
            }
            // The glider lookup is cached per f_19797_ value; refresh runs from bind and from
            // every render, so several calls in one tick share one lookup.
            if (GLIDERS && !player.m_20096_() && !player.m_20069_() && !player.m_20159_()) {
                if (gliderTick != player.f_19797_) {
                    gliderTick = player.f_19797_;
                    ItemStack glider = CuriosTrinketsUtil.getInstance().getFirstFoundGlider(player);
                    gliding = glider != null && glider.m_41720_() instanceof GliderItem
                            && GliderItem.isGlidingEnabled(glider);
                }
            } else {
                gliding = false;
                // Resetting the tick forces a fresh lookup as soon as the three checks pass again.
                gliderTick = Integer.MIN_VALUE;
            }
            // The gates yield for ParCool activity, which counts only when its animation config
            // exists and is enabled, or for gliding.
            yielding = parCoolAnimating || gliding;
        }
    }
}
