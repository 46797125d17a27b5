/*
 * Redraws the level loading screen in the notebook style. At the head of m_88315_,
 * NotebookTheme.loading paints from two translated strings and f_96138_.m_9674_(). The method's
 * m_96149_ call is then rerouted to draw the chunk map at the position and cell size that
 * LoadingLayout gives, and its m_280137_ text call is dropped. All three injections use require =
 * 1, so the mixin fails to apply if any target is missing.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.LoadingLayout;
import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LevelLoadingScreen.class, remap = false)
public abstract class LevelLoadingNotebookMixin extends Screen {

    @Shadow @Final private StoringChunkProgressListener f_96138_;

    protected LevelLoadingNotebookMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_88315_", at = @At("HEAD"), require = 1)
    private void afterfall$loading(GuiGraphics graphics, int mouseX, int mouseY,
                                   float partialTick, CallbackInfo info) {
        // This runs before the screen's own body, so anything m_88315_ still draws lands on top of
        // it.
        NotebookTheme.loading(graphics, f_96543_, f_96544_,
                Component.m_237115_("menu.generatingLevel").getString(),
                Component.m_237115_("multiplayer.downloadingTerrain").getString(),
                f_96138_.m_9674_(), true);
    }

    /**
     * Every m_96149_ call inside m_88315_ is taken over; the original centerX, centerY, size and
     * last argument are ignored.
     */
    @Redirect(method = "m_88315_", require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/LevelLoadingScreen;"
                    + "m_96149_(Lnet/minecraft/client/gui/GuiGraphics;"
                    + "Lnet/minecraft/server/level/progress/StoringChunkProgressListener;IIII)V"))
    private void afterfall$chunkMap(GuiGraphics graphics, StoringChunkProgressListener listener,
                                    int centerX, int centerY, int size, int unusedScale) {
        var layout = LoadingLayout.of(f_96543_, f_96544_);
        // Clamped to at least 1, so the division below cannot divide by zero when m_9673_()
        // returns 0 or less.
        int mapRadius = Math.max(1, listener.m_9673_());
        // A map area smaller than the radius would give cells of zero pixels, so the map is
        // skipped.
        if (layout.mapSize() < mapRadius) return;
        // For example, mapSize 100 with radius 25 gives cells of 4. mapSize 20 with radius 25
        // returns above.
        int cell = Math.max(1, layout.mapSize() / mapRadius);
        LevelLoadingScreen.m_96149_(graphics, listener, layout.mapX(), layout.mapY(), cell, 0);
    }

    /**
     * Matches every m_280137_ call in m_88315_ and swaps each one for an empty body.
     */
    @Redirect(method = "m_88315_", require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;"
                    + "m_280137_(Lnet/minecraft/client/gui/Font;"
                    + "Ljava/lang/String;III)V"))
    private void afterfall$percent(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        // The centered percentage text is suppressed.
    }
}
