/*
 * Adds a quest notes page to the player inventory screen and implements QuestNotesHost so
 * QuestNotesInputMixin can query and step it. Every hook first calls afterfall$prepareNotes, which
 * pushes the current screen geometry into the page. A hook only acts when that call succeeds. When
 * the notes are visible, the whole render is replaced by a background and the page. Otherwise tabs
 * are drawn after the normal render. Clicks go to the page first and are consumed by action code,
 * and mouse releases are swallowed while the notes are open.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.progression.StatsNetwork;
import com.ixrefen.compat.questui.QuestNotesHost;
import com.ixrefen.compat.questui.QuestNotesPage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InventoryScreen.class, remap = false)
public abstract class QuestNotesInventoryMixin extends EffectRenderingInventoryScreen<InventoryMenu>
        implements QuestNotesHost {
    /**
     * One page per screen object, so any page state, such as selected, lasts only as long as this
     * screen instance.
     */
    @Unique private final QuestNotesPage afterfall$questPage = new QuestNotesPage();

    protected QuestNotesInventoryMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * The exact class comparison excludes subclasses of InventoryScreen. The page is re-prepared
     * with the screen's size and position fields on every call, so it follows layout changes such
     * as a resize.
     */
    @Unique private boolean afterfall$prepareNotes() {
        return ((Object) this).getClass() == InventoryScreen.class && afterfall$questPage.prepare(
                f_96543_, f_96544_, f_97735_, f_97736_, f_97726_, f_97727_, f_98833_.m_100385_());
    }
    /**
     * Open means both that preparation succeeded and that the page reports its notes visible.
     */
    @Override public boolean afterfall$notesOpen() { return afterfall$prepareNotes() && afterfall$questPage.notesVisible(); }
    @Override public void afterfall$notesStep(int step) { afterfall$questPage.step(step); }

    /**
     * Shadowed so that a value from the recipe book component can be passed to the page during
     * preparation.
     */
    @Shadow @Final private RecipeBookComponent f_98833_;

    @Inject(method = "m_88315_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$notesSurface(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        // Draws the background and the page, then cancels at the head, so none of the original
        // inventory render runs.
        if (afterfall$prepareNotes() && afterfall$questPage.notesVisible()) {
            m_280273_(graphics);
            afterfall$questPage.render(graphics);
            info.cancel();
        }
    }

    @Inject(method = "m_88315_", at = @At("TAIL"), require = 1)
    private void afterfall$notesTabs(GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo info) {
        // Tabs are drawn at the tail, on top of the normal inventory, only while the page is not
        // selected.
        if (afterfall$prepareNotes() && !afterfall$questPage.selected)
            afterfall$questPage.tabs(graphics);
    }

    @Inject(method = "m_6375_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$notesClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> info) {
        if (!afterfall$prepareNotes()) return;
        // The page returns an action code. 0 leaves the click to the original handler, any
        // non-zero value consumes it, and 2 also calls m_6915_ on the client field and sends
        // StatsNetwork.requestOpen(). For example, 1 consumes the click with no other effect.
        int action = afterfall$questPage.click(mouseX, mouseY, button, !f_97732_.m_142621_().m_41619_());
        if (action == 2) {
            f_96541_.f_91074_.m_6915_();
            StatsNetwork.requestOpen();
        }
        if (action != 0) info.setReturnValue(true);
    }

    @Inject(method = "m_6348_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$notesRelease(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> info) {
        // Releases are consumed while the notes are open, matching the drag and key swallowing in
        // QuestNotesInputMixin.
        if (afterfall$notesOpen()) info.setReturnValue(true);
    }
}
