/*
 * Keeps the client's latest team snapshot and shows it in a TeamsScreen. open shows the screen
 * with an empty placeholder snapshot, then calls TeamsNetwork.action. receive stores each incoming
 * snapshot and updates the screen in place if it is the current screen, or opens one only when
 * asked to. Logging out resets the stored snapshot to an empty one.
 */
package com.ixrefen.compat.teams.client;

import com.ixrefen.compat.revision149.LocaleText;
import com.ixrefen.compat.teams.TeamSnapshot;
import com.ixrefen.compat.teams.TeamsNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class TeamsClient {
    private static TeamSnapshot state = TeamSnapshot.empty("");

    public static void open(Screen parent) {
        // The screen appears at once with empty content, so a later receive finds it as the
        // current screen and fills it through update instead of opening a second one.
        Minecraft.m_91087_().m_91152_(new TeamsScreen(parent, TeamSnapshot.empty(LocaleText.text("afterfall.locale149.3547e50ae2c6f9"))));
        TeamsNetwork.action(0, "", 0);
    }

    public static void receive(TeamSnapshot snapshot, boolean openIfClosed) {
        state = snapshot;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof TeamsScreen screen)
            screen.update(snapshot);
        else if (openIfClosed)
            minecraft.m_91152_(new TeamsScreen(minecraft.f_91080_, snapshot));
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        state = TeamSnapshot.empty("");
    }

    private TeamsClient() {
    }
}
