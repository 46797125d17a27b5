// Stand-in for Superb Warfare's MinecraftUtil: event posting, packet broadcast and client level access.
package com.atsuishio.superbwarfare.tools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MinecraftUtil {
    /** Every message broadcast with sendPacketToAll, in order. */
    public static final List<Object> SENT_TO_ALL = new CopyOnWriteArrayList<>();

    public static boolean postEvent(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    public static void sendPacketToAll(Object message) { SENT_TO_ALL.add(message); }

    public static ClientLevel getClientLevel() { return Minecraft.m_91087_().f_91073_; }
}
