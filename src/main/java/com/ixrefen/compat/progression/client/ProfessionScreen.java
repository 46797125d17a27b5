/*
 * Shows a board of profession cards, and a detail page for one profession with a poster or player
 * preview, its base stats and its starting kit. A card click or a number key sets selection, which
 * switches the page; confirming sends the choice through StatsNetwork and sets pending until
 * update() delivers a new snapshot. selection, pending and dressedFor are shared by the input
 * handlers, the button state and rendering. Rendering also writes kitX, kitY and kitStep, which
 * the mouse handler reads to hit-test the kit row, so a click only counts after a detail page has
 * been drawn.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.notebook.NotebookIcons;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.progression.Profession;
import com.ixrefen.compat.progression.ProfessionSetup;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsNetwork;
import com.ixrefen.compat.progression.StatsSnapshot;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Two-page profession choice: a poster board followed by one explicit commitment page.
 */
public final class ProfessionScreen extends Screen {
    /**
     * Card index, number-key mapping and the id sent in choose all index this array, so its order
     * is the board order.
     */
    private static final Profession[] ROSTER = Profession.values();
    private static final Stat[] STATS = Stat.values();
    private static final int PAPER = 0xFFEBE3C8;
    private static final int INK = 0xFF222A27;
    /**
     * cards and kits run parallel to ROSTER and are rebuilt each time m_7856_ runs.
     */
    private final StatsUi.Action[] cards = new StatsUi.Action[ROSTER.length];
    private final ItemStack[][] kits = new ItemStack[ROSTER.length][];
    /**
     * Replaced by update(); confirm stays enabled only while this snapshot's profession() is
     * empty.
     */
    private StatsSnapshot state;
    private ProfessionRosterLayout layout;
    private StatsUi.Action back;
    private StatsUi.Action confirm;
    /**
     * -1 means the board page; any other value is the ROSTER index shown on the detail page.
     */
    private int selection = -1;
    /**
     * Set by choose and cleared only by update, so all input stays blocked until the server's new
     * snapshot arrives.
     */
    private boolean pending;
    private ProfessionKitPreview preview;
    /**
     * ROSTER index the preview was last dressed for; -1 forces a redress on the next render, and
     * the click handler uses it to confirm the kit row matches the selection.
     */
    private int dressedFor = -1;
    /**
     * kitX, kitY and kitStep are written by the detail render and read by m_6375_; a kitStep of 0
     * disables kit clicks.
     */
    private int kitX;
    private int kitY;
    private int kitStep;

    public ProfessionScreen(StatsSnapshot state) {
        super(Component.m_237115_("afterfall.profession.screen.title"));
        this.state = state;
    }

    /**
     * Taking a new snapshot ends the pending wait and recomputes button visibility and the confirm
     * label.
     */
    void update(StatsSnapshot state) {
        this.state = state;
        this.pending = false;
        refreshButtons();
    }

    /**
     * Both return false and m_7379_ does nothing; Escape is routed in m_7933_ to showBoard
     * instead.
     */
    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }
    @Override public void m_7379_() { }

    private static String text(String key) {
        return Language.m_128107_().m_118919_("afterfall.profession.screen." + key, key);
    }

    /**
     * The switch expression has no default, so adding a Profession constant fails compilation
     * until it is given an icon here.
     */
    private static int symbol(Profession profession) {
        return switch (profession) {
            case ATHLETE -> 1;
            case CLIMBER -> 2;
            case HUNTER -> 6;
            case WAREHOUSE_WORKER -> 25;
            case MINER -> 36;
            case POLICE -> 35;
            case THIEF -> 34;
            case DOCTOR -> 33;
        };
    }

    @Override
    protected void m_7856_() {
        // The card lambdas below capture x and y from this layout, so card positions change only
        // when m_7856_ runs again.
        layout = ProfessionRosterLayout.of(f_96543_, f_96544_, ROSTER.length);
        for (int index = 0; index < ROSTER.length; ++index) {
            // Effectively final copy of the loop index for the click lambda.
            int slot = index;
            Profession role = ROSTER[index];
            int x = layout.cardX(index);
            int y = layout.cardY(index);
            // Empty stacks are dropped here, so the kit row, its click slots and the preview only
            // ever see real items.
            kits[index] = role.kit().stream()
                    .map(ProfessionSetup::stack)
                    .filter(stack -> !stack.m_41619_())
                    .toArray(ItemStack[]::new);
            cards[index] = m_142416_(new StatsUi.Action(
                    x,
                    y,
                    layout.cardWidth(),
                    layout.cardHeight(),
                    role.title(),
                    () -> showDetails(slot)) {
                // The poster fills all but the bottom 14 px, which holds a paper strip with the
                // title; hovered or focused cards get the lighter frame and strip.
                @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                    int w = layout.cardWidth();
                    int h = layout.cardHeight();
                    boolean active = m_198029_() || m_93696_();
                    poster(graphics, role, x, y, w, h - 14, active);
                    graphics.m_280509_(x, y + h - 14, x + w, y + h, active ? PAPER : 0xFFCCC5AA);
                    StatsUi.clippedLabel(graphics, role.title(), x + 4, y + h - 11, w - 8, INK);
                }
            });
        }
        // Back is at least 51 px or a fifth of the width, and confirm fills the rest up to the
        // right margin: at width 610, back is 122 wide and confirm starts 137 in, spans 463 and
        // ends 10 px from the edge.
        int controlX = layout.x() + 10;
        int backWidth = Math.max(51, layout.width() / 5);
        back = m_142416_(new StatsUi.Action(
                controlX, layout.footerY(), backWidth, 16, text("back"), this::showBoard));
        confirm = m_142416_(new StatsUi.Action(
                controlX + backWidth + 5, layout.footerY(), layout.width() - 25 - backWidth, 16, "",
                this::choose));
        // Runs only now that confirm exists; earlier calls from update return at the guard.
        refreshButtons();
    }

    /**
     * Draws a frame, an inner fill in the profession colour and two translucent rules, then the
     * icon twice, first offset by one and two pixels in a dark tint as a shadow. The icon is
     * square and capped at 72: a 140 by 100 poster gives min(72, min(130, 91)) = 72, centred.
     */
    private static void poster(GuiGraphics graphics, Profession profession, int x, int y, int width, int height, boolean active) {
        graphics.m_280509_(x, y, x + width, y + height, active ? PAPER : INK);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, profession.color());
        graphics.m_280509_(x + 3, y + 3, x + width - 3, y + 4, 0x6DEBE3C8);
        graphics.m_280509_(x + 3, y + height - 4, x + width - 3, y + height - 3, 0x6DEBE3C8);
        int artwork = Math.min(72, Math.min(width - 10, height - 9));
        int iconX = x + (width - artwork) / 2;
        int iconY = y + (height - artwork) / 2;
        NotebookIcons.draw(graphics, symbol(profession), iconX + 1, iconY + 2, artwork, artwork, 0x84302C25);
        NotebookIcons.draw(graphics, symbol(profession), iconX, iconY, artwork, artwork, PAPER);
    }

    /**
     * Ignored while a request is pending; dressedFor is reset so the preview is redressed even
     * when the same card is reopened, and focus moves to back.
     */
    private void showDetails(int index) {
        if (pending) {
            return;
        }
        selection = index;
        dressedFor = -1;
        refreshButtons();
        m_7522_(back);
    }

    /**
     * Does nothing on the board or while pending; focus returns to the card that was open so
     * keyboard navigation resumes there.
     */
    private void showBoard() {
        if (pending || selection < 0) {
            return;
        }
        int returnTo = selection;
        selection = -1;
        refreshButtons();
        m_7522_(cards[returnTo]);
    }

    /**
     * Before m_7856_ the buttons do not exist; confirm is created last, so checking it covers
     * cards and back too.
     */
    private void refreshButtons() {
        if (confirm == null) {
            return;
        }
        for (StatsUi.Action card : cards) {
            // Cards are shown and enabled only on the board; back and confirm are shown only on
            // the detail page.
            card.f_93624_ = selection < 0;
            card.f_93623_ = selection < 0;
        }
        back.f_93624_ = confirm.f_93624_ = selection >= 0;
        back.f_93623_ = !pending;
        // Confirm is enabled only with a selection, no request outstanding and no profession in
        // the current snapshot.
        confirm.f_93623_ = selection >= 0 && !pending && state.profession().isEmpty();
        if (selection >= 0) {
            confirm.m_93666_(pending
                    ? Component.m_237115_("afterfall.profession.screen.pending")
                    : Component.m_237110_("afterfall.profession.screen.start", ROSTER[selection].title()));
        }
    }

    /**
     * Conditions are checked again because the button state may lag; pending is set before sending
     * so a second press is ignored.
     */
    private void choose() {
        if (selection < 0 || pending || !state.profession().isEmpty()) {
            return;
        }
        pending = true;
        refreshButtons();
        StatsNetwork.chooseProfession(ROSTER[selection].id());
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // While pending every key is swallowed, Escape included, and K is always swallowed.
        if (pending || key == GLFW.GLFW_KEY_K) {
            return true;
        }
        // Escape goes back to the board instead of reaching super; on the board showBoard does
        // nothing, and the key is still consumed.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            showBoard();
            return true;
        }
        // Number keys map to roster indices on the board only: key 3 opens index 2, and the eight
        // professions use keys 1 to 8.
        if (selection < 0 && key >= GLFW.GLFW_KEY_1 && key < GLFW.GLFW_KEY_1 + ROSTER.length) {
            showDetails(key - GLFW.GLFW_KEY_1);
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    /** Draws the preview player wearing the selected kit, dressed again only when the selection changes. */
    private void renderKitPreview(GuiGraphics graphics, int x, int top, int width, int bottom, int mouseX) {
        // Returns without drawing when the area is under 28 px tall or either client field is
        // null, which leaves dressedFor unchanged, so kit clicks stay disabled.
        int portraitHeight = bottom - top;
        if (portraitHeight < 28 || f_96541_.f_91074_ == null || f_96541_.f_91073_ == null) {
            return;
        }
        // Created once and reused; only the outfit changes between selections.
        if (preview == null) {
            preview = new ProfessionKitPreview(f_96541_.f_91073_, f_96541_.f_91074_);
        }
        // Dressing runs only when the selection changes, so an item put in hand by a click
        // survives redraws.
        if (dressedFor != selection) {
            preview.dress(kits[selection]);
            dressedFor = selection;
        }
        int centerX = x + width / 2;
        int feet = bottom - 4;
        // The model size is the smallest of 76, half the height less a margin, and a quarter of
        // the width: a 120 tall, 300 wide area gives min(76, min(57, 75)) = 57.
        int size = Math.min(76, Math.min((portraitHeight - 5) / 2, width / 4));
        graphics.m_280509_(centerX - size / 2, feet, centerX + size / 2, feet + 1, 0xFFB7AD92);
        // The angle argument follows the mouse and is clamped to ±22: with the mouse at centre it
        // is -8, and 100 px left of centre it is 100 * 0.2 - 8 = 12.
        InventoryScreen.m_274545_(
                graphics, centerX, feet, size, Math.max(-22f, Math.min(22f, (centerX - mouseX) * 0.2f - 8f)), 0f, preview);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // dressedFor == selection implies the preview exists and the kit fields come from a render
        // of this selection.
        if (button == 0 && selection >= 0 && !pending && dressedFor == selection
                && kitStep > 0 && mouseY >= kitY && mouseY < kitY + 16 && mouseX >= kitX) {
            // The slot comes from the offset divided by the step, then the 16 px icon width is
            // checked so gaps miss: with a step of 22, x offset 30 hits slot 1, but offset 40 lies
            // past 22 + 16 and falls through.
            int slot = ((int) mouseX - kitX) / kitStep;
            if (slot < kits[selection].length && mouseX < kitX + slot * kitStep + 16) {
                preview.hold(kits[selection][slot]);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = layout.x();
        int y = layout.y();
        int width = layout.width();
        int height = layout.height();
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xD2202623);
        NotebookTheme.page(graphics, x, y, width, height);

        // Board page: title, a subtitle only on boards at least 155 tall, then super draws the
        // cards.
        if (selection < 0) {
            NotebookTheme.heading(graphics, text("title"), x + 11, y + 7, width - 22);
            if (height >= 155) {
                StatsUi.clippedLabel(graphics, text("subtitle"), x + 11, y + 25, width - 22, 0xFF4B5A51);
            }
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }

        Profession profession = ROSTER[selection];
        NotebookTheme.heading(graphics, profession.title(), x + 11, y + 7, width - 22);
        int top = y + 26;
        int bottom = layout.footerY() - 4;
        // At width 610 the portrait column is min(150, 582 / 4) = 145, so content starts 162 px in
        // and is 438 wide.
        int portraitWidth = Math.min(150, (width - 28) / 4);
        int contentX = x + portraitWidth + 17;
        int contentWidth = x + width - 10 - contentX;
        // Tall boards get larger stat icons and a label above the kit row.
        boolean generous = height >= 160;

        graphics.m_280509_(contentX, top, contentX + contentWidth, bottom, 0xFFDED6BB);
        graphics.m_280509_(contentX, top, contentX + contentWidth, top + 2, profession.color());
        StatsUi.clippedLabel(graphics, profession.description(), contentX + 5, top + 5, contentWidth - 10, INK);
        int infoY = top + 18;
        // A profile line appears only on boards at least 168 tall; from 195 it wraps and infoY
        // follows the wrapped end, otherwise it is a single clipped line.
        if (height >= 168) {
            String profile = Language.m_128107_().m_118919_("afterfall.profession.profile." + profession.id(), "");
            if (height >= 195) {
                int afterProfile = StatsUi.wrap(graphics, profile, contentX + 5, top + 20, contentWidth - 10, 0xFF4B5A51);
                infoY = afterProfile + 2;
            } else {
                StatsUi.clippedLabel(graphics, profile, contentX + 5, top + 18, contentWidth - 10, 0xFF4B5A51);
                infoY = top + 31;
            }
        }

        // The kit row sits 18 px above the bottom and the stat row 27 or 13 px above that,
        // depending on generous.
        kitY = bottom - 18;
        int statY = kitY - (generous ? 27 : 13);
        // With at least 28 px between info and stats, the poster takes the left column and the
        // player stands in the content area; otherwise the left column becomes a plain colour
        // panel holding the player.
        if (statY - 4 - infoY >= 28) {
            poster(graphics, profession, x + 10, top, portraitWidth, bottom - top, false);
            renderKitPreview(graphics, contentX, infoY, contentWidth, statY - 4, mouseX);
        } else {
            graphics.m_280509_(x + 10, top, x + 10 + portraitWidth, bottom, profession.color());
            renderKitPreview(graphics, x + 10, top, portraitWidth, bottom, mouseX);
        }
        int statStep = (contentWidth - 10) / STATS.length;
        // Content 438 wide with 7 stats gives a statStep of 61 and an icon of min(14, 49) = 14 on
        // a generous board; icons never shrink below 6.
        int iconSize = Math.max(6, Math.min(generous ? 14 : 12, statStep - 12));
        MutableComponent tooltip = null;
        for (int index = 0; index < STATS.length; ++index) {
            int statX = contentX + 5 + index * statStep;
            NotebookIcons.draw(graphics, NotebookIcons.stat(index), statX, statY, iconSize, iconSize, INK);
            int valueX = statX + iconSize + 2;
            StatsUi.clippedLabel(graphics, Integer.toString(profession.base(STATS[index])), valueX,
                    statY + (iconSize - 9) / 2, statX + statStep - valueX, INK);
            if (mouseX >= statX && mouseX < statX + statStep && mouseY >= statY && mouseY < statY + iconSize) {
                tooltip = Component.m_237113_(STATS[index].title());
            }
        }
        if (generous) {
            StatsUi.clippedLabel(graphics, text("kit"), contentX + 5, kitY - 11, contentWidth - 10, 0xFF4B5A51);
        }
        ItemStack hovered = null;
        ItemStack[] loadout = kits[selection];
        kitX = contentX + 5;
        // An empty kit gives a step of 0, which skips the division and disables kit clicks;
        // otherwise items are spaced at most 22 px and squeezed to fit.
        kitStep = loadout.length == 0 ? 0 : Math.min(22, (contentWidth - 10) / loadout.length);
        for (int index = 0; index < loadout.length; ++index) {
            int itemX = kitX + index * kitStep;
            graphics.m_280509_(itemX - 1, kitY - 1, itemX + 17, kitY + 17, 0xFFC1B99D);
            graphics.m_280203_(loadout[index], itemX, kitY);
            graphics.m_280302_(f_96547_, loadout[index], itemX, kitY, null);
            if (mouseX >= itemX && mouseX < itemX + 16 && mouseY >= kitY && mouseY < kitY + 16) {
                hovered = loadout[index];
            }
        }
        // Buttons are drawn before any tooltip so the tooltip lies on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Tooltip priority is item, then stat, then the full description when hovering its clipped
        // line.
        if (hovered != null) {
            graphics.m_280153_(f_96547_, hovered, mouseX, mouseY);
        } else if (tooltip != null) {
            graphics.m_280557_(f_96547_, tooltip, mouseX, mouseY);
        } else if (mouseX >= contentX && mouseX < contentX + contentWidth && mouseY >= top + 4 && mouseY < top + 16) {
            graphics.m_280557_(f_96547_, Component.m_237113_(profession.description()), mouseX, mouseY);
        }
    }
}
