/*
 * Client screen that shows and manages a team from a TeamSnapshot, using three tabs: roster,
 * invitations and a management tab with four modes. Every change of view goes through rebuild,
 * which keeps the edit box text in draft, clears all widgets and builds them again from the
 * snapshot, tab, mode, pages and selections. Buttons send numbered actions through TeamsNetwork
 * and set pending, which disables them until update brings a new snapshot or the tick handler
 * gives up after five seconds. Actions 6, 8 and 9 run only on a second press within five seconds.
 */
package com.ixrefen.compat.teams.client;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.revision149.LocaleText;
import com.ixrefen.compat.teams.TeamSnapshot;
import com.ixrefen.compat.teams.TeamsNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TeamsScreen extends Screen {
  private final Screen parent;
  private TeamSnapshot state;
  private TeamsLayout layout;
  /**
   * tab picks roster (0), invitations (1) or management (2), and mode picks the management
   * sub-view (0 to 3). localPage pages within the members of the current server page, and
   * requestedLocalPage, when not -1, is the local page the next update should show.
   */
  private int tab, mode, localPage, invitePage, requestedLocalPage = -1;
  private UUID selectedMember, selectedInvite;
  private EditBox input;
  private String draft = "";
  /**
   * pending is true from sending an action until update or the five-second timeout in the tick
   * handler.
   */
  private boolean pending;
  private int armed = -1;
  /**
   * armed holds the action code waiting for its second press, valid until the System.nanoTime
   * value armedUntil, and -1 when none.
   */
  private long armedUntil,pendingSince;
  /**
   * Holds every button made by the current build; it is emptied at the start of each build, and
   * manage searches it by label.
   */
  private final List<Button> actions = new ArrayList<>();

  public TeamsScreen(Screen parent, TeamSnapshot state) {
    super(text(LocaleText.text("afterfall.locale149.46bb6213953459"))); this.parent = parent; this.state = state;
  }
  private static Component text(String s) { return LocaleText.component(s); }

  private static final class InkButton extends Button
  {
    final boolean selected;
    /**
     * Height is fixed at 18, and the selected flag only changes how NotebookTheme draws the
     * button.
     */
    InkButton(int x, int y, int width, String message, Runnable action, boolean selected)
    { super(x, y, width, 18, text(message), b -> action.run(), f_252438_); this.selected = selected; }
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partial)
    {
      NotebookTheme.button(graphics, this, selected);
    }
  }

  private Button button(int x, int y, int width, String message, Runnable action, boolean selected)
  {
    // Adding the button to actions as well lets later code in the same build find it again.
    Button button = m_142416_(new InkButton(x, y, width, message, action, selected));
    actions.add(button);
    return button;
  }
  /**
   * The enabled flag is always combined with !pending, so no action button can be pressed while a
   * request is outstanding.
   */
  private void action(int x, int y, int width, String message, int action, String argument, boolean enabled) { button(x, y, width, message, () -> send(action, argument), false).f_93623_ = enabled && !pending; }
  /**
   * The draft is copied before the widgets are cleared, because m_7856_ sets input to null and box
   * restores the text from draft.
   */
  private void rebuild() { if (input != null) draft = input.m_94155_(); m_169413_(); m_7856_(); }

  void update(TeamSnapshot state) {
    // A reply ends any pending request and cancels any armed confirmation.
    boolean teamChanged = !Objects.equals(this.state.team(), state.team()); this.state = state; pending = false; armed = -1;
    // On joining, leaving or switching team, paging, the member selection and the typed text
    // belong to the old team and are reset.
    if (teamChanged) { localPage = 0; requestedLocalPage = -1; selectedMember = null; draft = ""; input = null; }
    // Applies the local page chosen by roster before it asked the server for another page.
    if (requestedLocalPage >= 0) { localPage = requestedLocalPage; requestedLocalPage = -1; }
    // Selections whose member or invitation is no longer in the snapshot are dropped, so actions
    // never target a missing id.
    if (selectedMember != null && this.state.members().stream().noneMatch(m -> m.id().equals(selectedMember))) selectedMember = null;
    if (selectedInvite != null && this.state.invitations().stream().noneMatch(i -> i.team().equals(selectedInvite))) selectedInvite = null;
    rebuild();
  }

  private void send(int action, String argument) {
    if (pending) return;
    // destructive actions need a second press within five seconds
    if ((action == 6 || action == 8 || action == 9)) {
      // The first press, a press of a different action, or a press after the window only arms the
      // action for five seconds and rebuilds so confirm shows the changed label.
      long now = System.nanoTime(); if (armed != action || now > armedUntil) { armed = action; armedUntil = now + 5_000_000_000L; rebuild(); return; }
    }
    // The current server page goes with every action so the reply can keep the same page.
    pending = true; pendingSince = System.nanoTime(); armed = -1; TeamsNetwork.action(action, argument, state.page()); rebuild();
  }
  /**
   * The label is checked against the clock only when the widgets are rebuilt, so after the window
   * ends it can keep the confirm text until the next rebuild.
   */
  private String confirm(int action, String base) { return armed == action && System.nanoTime() < armedUntil ? LocaleText.format("afterfall.locale149.a42c21a72fb0f1", base) : base; }
  private void switchTab(int t) { tab = t; armed = -1; rebuild(); }
  @Override public boolean m_7043_() { return false; }

  @Override protected void m_7856_() {
    layout = TeamsLayout.of(f_96543_, f_96544_, tab == 2); actions.clear(); input = null;
    // Tab width splits the width minus two 4-pixel gaps into three, and the third tab takes the
    // rest: with w 202, tw is 64 and the third tab is 66.
    int x = layout.left(), w = layout.inner(), tw = (w - 8) / 3;
    button(x, layout.tabs(), tw, LocaleText.text("afterfall.locale149.1044a4c056d0d6"), () -> switchTab(0), tab == 0);
    button(x + tw + 4, layout.tabs(), tw, LocaleText.format("afterfall.locale149.a5ed5956582bc5", state.invitations().size()), () -> switchTab(1), tab == 1);
    button(x + tw * 2 + 8, layout.tabs(), w - tw * 2 - 8, state.team() == null ? LocaleText.text("afterfall.locale149.284ff194f8cf98") : LocaleText.text("afterfall.locale149.5a23444828db65"), () -> switchTab(2), tab == 2);
    button(x + w - 72, layout.footer(), 72, LocaleText.text("afterfall.locale149.76900f1bfd16c8"), this::m_7379_, false);
    // Action 1 with an empty argument asks the server for the current page again.
    button(x, layout.footer(), 72, pending ? LocaleText.text("afterfall.locale149.6e293a8c009e00") : LocaleText.text("afterfall.locale149.0e91610117029a"), () -> send(1, ""), false).f_93623_ = !pending;
    if (tab == 0) roster(); else if (tab == 1) invitations(); else manage();
  }

  private void roster() {
    // Members arrive in server pages of up to 64, and localPage shows rows of them at a time, 22
    // pixels apart.
    if (state.team() == null) return; int rows = layout.rows(), start = localPage * rows;
    // A local page past the end, for example after the list shrank, falls back to the first page.
    if (start >= state.members().size()) start = localPage = 0;
    for (int i = start; i < Math.min(state.members().size(), start + rows); i++) {
      TeamSnapshot.Member m = state.members().get(i); String label = m.name() + " · " + (m.online() ? LocaleText.text("afterfall.locale149.0d21bd52022ca7") : LocaleText.text("afterfall.locale149.a1794783aab72d")) + (m.leader() ? LocaleText.text("afterfall.locale149.bc9cfa8a35bfc9") : "");
      Button b = button(layout.left(), layout.top() + (i - start) * 22, layout.inner(), label, () -> { selectedMember = m.id(); rebuild(); }, m.id().equals(selectedMember));
      b.m_257544_(Tooltip.m_257550_(text(LocaleText.format("afterfall.locale149.099ec231a0da4e", label))));
    }
    int y = layout.status() - 23, half = (layout.inner() - 4) / 2;
    button(layout.left(), y, half, LocaleText.text("afterfall.locale149.5d026d14cd5553"), () -> {
      // Going back from local page 0 asks for the previous server page and opens its last local
      // page: with 8 rows, 63 / 8 is 7, showing entries 56 to 63.
      if (localPage > 0) { localPage--; rebuild(); } else { requestedLocalPage = 63 / rows; pending = true; pendingSince = System.nanoTime(); TeamsNetwork.action(1, "", Math.max(0, state.page() - 1)); rebuild(); }
    }, false).f_93623_ = !pending && (localPage > 0 || state.page() > 0);
    button(layout.left() + half + 4, y, layout.inner() - half - 4, LocaleText.text("afterfall.locale149.868d16703db4ce"), () -> {
      // Forward asks for the next server page only when this page is used up and (page + 1) * 64
      // is still below the total.
      if ((localPage + 1) * rows < state.members().size()) { localPage++; rebuild(); } else { requestedLocalPage = 0; pending = true; pendingSince = System.nanoTime(); TeamsNetwork.action(1, "", state.page() + 1); rebuild(); }
    }, false).f_93623_ = !pending && ((localPage + 1) * rows < state.members().size() || (state.page() + 1) * 64 < state.total());
  }

  private void invitations() {
    // One row fewer than the roster is used, but at least one, so start never divides by zero
    // later.
    int per = Math.max(1, layout.rows() - 1), start = invitePage * per;
    if (start >= state.invitations().size()) start = invitePage = 0;
    // The first invitation is selected by default so the action buttons have a target.
    if (selectedInvite == null && !state.invitations().isEmpty()) selectedInvite = state.invitations().get(0).team();
    for (int i = start; i < Math.min(state.invitations().size(), start + per); i++) { TeamSnapshot.Invitation t = state.invitations().get(i); Button b = button(layout.left(), layout.top() + (i - start) * 22, layout.inner(), LocaleText.format("afterfall.locale149.36c75f78d5b0eb", t.name(), t.inviter(), t.seconds()), () -> { selectedInvite = t.team(); rebuild(); }, t.team().equals(selectedInvite)); b.m_257544_(Tooltip.m_257550_(text(LocaleText.format("afterfall.locale149.3e2f9d44a21876", t.name(), t.inviter(), t.seconds())))); }
    // The invitation's team id is sent as the argument, and an empty string when none is selected.
    if (state.invitations().isEmpty()) return; int w = (layout.inner() - 8) / 3, y = layout.status() - 23; String id = selectedInvite == null ? "" : selectedInvite.toString();
    // Action 4 is enabled only while the player has no team.
    action(layout.left(), y, w, LocaleText.text("afterfall.locale149.89713b9c9c1b8f"), 4, id, selectedInvite != null && state.team() == null);
    action(layout.left() + w + 4, y, w, LocaleText.text("afterfall.locale149.a2d285b3528734"), 5, id, selectedInvite != null);
    // The page counter wraps using rounded-up division: with 5 invitations and 3 per page there
    // are 2 pages, so it goes 0, 1, 0.
    button(layout.left() + w * 2 + 8, y, layout.inner() - w * 2 - 8, LocaleText.text("afterfall.locale149.4cb3c102d92a65"), () -> { invitePage = (invitePage + 1) % Math.max(1, (state.invitations().size() + per - 1) / per); rebuild(); }, false);
  }

  private void box(String hint, int max, int y, int action, String title) {
    // The submit button takes at most 94 pixels or a third of the width, and the restored draft is
    // cut to the field's maximum length.
    int x = layout.left(), w = layout.inner(), b = Math.min(94, w / 3); input = m_142416_(new TeamsEditBox(x, y, w - b - 5, 18, text(hint))); input.m_94199_(max); input.m_94144_(draft.length() > max ? draft.substring(0, max) : draft); input.m_94182_(false); input.m_94202_(0xFF29322E); input.m_94205_(0xFF4B5A51); input.f_93623_ = !pending; input.m_94149_((v, c) -> NotebookTypography.body(v).m_7532_());
    // The typed text is stripped before being sent as the action argument.
    button(x + w - b, y, b, title, () -> send(action, input.m_94155_().strip()), false).f_93623_ = !pending;
  }

  private void manage() {
    // Without a team, the management tab only offers a 32-character name field sent as action 2.
    int x = layout.left(), y = layout.top(), w = layout.inner(); if (state.team() == null) { box(LocaleText.text("afterfall.locale149.d9cc075c954945"), 32, y + 18, 2, LocaleText.text("afterfall.locale149.284ff194f8cf98")); return; }
    int bw = (w - 12) / 4; String[] names = { LocaleText.text("afterfall.locale149.af4ea02852eb08"), LocaleText.text("afterfall.locale149.dcd1d5223f73b3"), LocaleText.text("afterfall.locale149.7c968fb71f50e3"), LocaleText.text("afterfall.locale149.fc6e4a408d56be") };
    // Changing mode discards the draft and any armed confirmation.
    for (int i = 0; i < 4; i++) { int index = i; button(x + i * (bw + 4), y, i == 3 ? w - bw * 3 - 12 : bw, names[i], () -> { mode = index; draft = ""; input = null; armed = -1; rebuild(); }, mode == i); }
    // Submit buttons are found by matching their label text after box made them, then limited to
    // the leader.
    if (mode == 0) { box(LocaleText.text("afterfall.locale149.28962d3d85638a"), 16, y + 37, 3, LocaleText.text("afterfall.locale149.1fd9ae1607aa3d")); actions.stream().filter(b -> b.m_6035_().getString().equals(LocaleText.text("afterfall.locale149.1fd9ae1607aa3d"))).forEach(b -> b.f_93623_ = state.leader() && !pending); }
    else if (mode == 1) { box(LocaleText.text("afterfall.locale149.55b5ac224c9468"), 32, y + 37, 10, LocaleText.text("afterfall.locale149.3064d79a295cef")); actions.stream().filter(b -> b.m_6035_().getString().equals(LocaleText.text("afterfall.locale149.3064d79a295cef"))).forEach(b -> b.f_93623_ = state.leader() && !pending); }
    else if (mode == 2) { String id = selectedMember == null ? "" : selectedMember.toString(); int half = (w - 4) / 2; TeamSnapshot.Member m = state.members().stream().filter(candidate -> candidate.id().equals(selectedMember)).findFirst().orElse(null); boolean ok = state.leader() && m != null && !m.leader(); action(x, y + 37, half, LocaleText.text("afterfall.locale149.2912a397268c93"), 7, id, ok); action(x + half + 4, y + 37, w - half - 4, confirm(8, LocaleText.text("afterfall.locale149.c3812fc4acb861")), 8, id, ok); }
    else { int half = (w - 4) / 2; action(x, y + 37, half, confirm(6, LocaleText.text("afterfall.locale149.fc6e4a408d56be")), 6, "", true); action(x + half + 4, y + 37, w - half - 4, confirm(9, LocaleText.text("afterfall.locale149.f2a9142052ab7a")), 9, "", state.leader()); }
  }

  /**
   * Draws the overlay, page, heading and team summary line, then the message for the current tab
   * and state, before the widgets.
   */
  @Override public void m_88315_(GuiGraphics graphics, int mx, int my, float partial) {
    TeamsLayout r = layout; graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC81A2421);
    NotebookTheme.page(graphics, r.x(), r.y(), r.width(), r.height()); NotebookTheme.heading(graphics, LocaleText.text("afterfall.locale149.067fd536bae268"), r.left(), r.y() + 10, r.inner());
    NotebookTheme.clip(graphics, state.team() == null ? LocaleText.text("afterfall.locale149.dabf03e669a9fa") : state.name() + " · " + state.total() + " / " + state.capacity() + (state.leader() ? LocaleText.text("afterfall.locale149.1f4b5820f70d6a") : LocaleText.text("afterfall.locale149.b0635471ce399b")), r.left(), r.y() + 29, r.inner(), 0xFF405C6B);
    if (tab == 0 && state.team() == null) NotebookTheme.clip(graphics, LocaleText.text("afterfall.locale149.be33da155dc61c"), r.left(), r.top() + 10, r.inner(), 0xFF29322E);
    if (tab == 1 && state.invitations().isEmpty()) NotebookTheme.clip(graphics, LocaleText.text("afterfall.locale149.2b92cde5a8160b"), r.left(), r.top() + 10, r.inner(), 0xFF29322E);
    if (tab == 2) { String context = state.team() == null ? LocaleText.text("afterfall.locale149.d9cc075c954945") : mode == 0 ? LocaleText.text("afterfall.locale149.a94b970d8b86ea") : mode == 1 ? LocaleText.text("afterfall.locale149.ec486fe8ee9929") : mode == 2 ? LocaleText.format("afterfall.locale149.83cddd796a1c90", state.members().stream().filter(m -> m.id().equals(selectedMember)).map(TeamSnapshot.Member::name).findFirst().orElse(LocaleText.text("afterfall.locale149.7a4d749ea06e82"))) : LocaleText.text("afterfall.locale149.17947b5203f97a"); NotebookTheme.clip(graphics, context, r.left(), r.top() + (state.team() == null ? 3 : 24), r.inner(), 0xFF4B5A51); }
    // The status line shows the pending text while waiting, otherwise the resolved notice, or a
    // fallback text when the notice resolves to empty.
    NotebookTheme.clip(graphics, pending ? LocaleText.text("afterfall.locale149.3547e50ae2c6f9") : LocaleText.resolve(state.notice()).isEmpty() ? LocaleText.text("afterfall.locale149.112ffa897ed282") : LocaleText.resolve(state.notice()), r.left(), r.status(), r.inner(), 0xFF405C6B);
    super.m_88315_(graphics, mx, my, partial);
  }
  /**
   * Closing sends action 11 to the server before returning to the parent screen.
   */
  @Override public void m_7379_() { TeamsNetwork.action(11, "", 0); Minecraft.m_91087_().m_91152_(parent); }
  /**
   * After five seconds without a reply pending is cleared and the snapshot is copied with a local
   * notice, so the buttons work again.
   */
  @Override public void m_86600_() { if (input != null) input.m_94120_(); if (pending && System.nanoTime() - pendingSince > 5_000_000_000L) { pending = false; state = new TeamSnapshot(state.team(), state.name(), state.leader(), state.page(), state.total(), state.capacity(), state.members(), state.invitations(), LocaleText.text("afterfall.locale149.45d6cd0cc56380")); rebuild(); } }
  /**
   * Key 75 closes the screen only when no edit box has focus, so it can still be typed into a
   * field.
   */
  @Override public boolean m_7933_(int key, int scan, int mods) { if (key == 256) { m_7379_(); return true; } if (key == 75 && (input == null || !input.m_93696_())) { m_7379_(); return true; } return super.m_7933_(key, scan, mods); }
}
