package com.ixrefen.compat.questui;

import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class QuestNotesJobsTest {
    @TempDir
    static Path game;

    static final String TWO = "{'v':1,'enabled':true,'quests':[{'quest':'doctor_1','giver':'Ana\\u0007§c','role':'doctor','items':["
            + "{'id':'minecraft:iron_ingot','have':3,'need':2},{'id':'Bad Id','have':1,'need':1},{'id':'afterfall:cloth','have':-4,'need':0}]},"
            + "{'quest':'BAD','items':[]},{'quest':'doctor_2','role':'doctor','items':[]}]}";

    @BeforeAll
    static void boot() throws Exception {
        Host.boot(game, new PrintStream(OutputStream.nullOutputStream())).login("Steve");
    }

    static List<String> drawn(QuestNotesPage page) {
        page.prepare(427, 240, 125, 37, 176, 166, false);
        GuiGraphics graphics = new GuiGraphics();
        page.render(graphics);
        return graphics.drawnText;
    }

    /** The snapshot is parsed into checked quests and items, and logging out clears it. */
    @Test
    void snapshotParsedAndClearedOnLogout() {
        QuestNotesBridge.receive(TWO);
        QuestNotesBridge.Quest[] quests = QuestNotesBridge.quests;
        assertEquals(2, quests.length, "the quest with a bad id is skipped");
        assertEquals("Ana  c", quests[0].giver());
        assertArrayEquals(new QuestNotesBridge.Item[]{new QuestNotesBridge.Item("minecraft:iron_ingot", 3, 2, true),
                new QuestNotesBridge.Item("afterfall:cloth", 0, 1, false)}, quests[0].items());
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(0, QuestNotesBridge.quests.length);
    }

    /** A broken, foreign-version or oversize snapshot keeps the last state; a disabled one clears it. */
    @Test
    void badSnapshotsKeepTheLastState() {
        QuestNotesBridge.receive(TWO);
        int revision = QuestNotesBridge.revision;
        QuestNotesBridge.receive("{'v':1,'enabled':true,'quests':[{'quest':'a','items':[{'id':'a:b','need':1}]}]}");
        QuestNotesBridge.receive("{'v':2,'enabled':false}");
        QuestNotesBridge.receive("not json");
        QuestNotesBridge.receive("{'v':1,'enabled':false,'pad':'" + "x".repeat(24_576) + "'}");
        assertEquals(revision, QuestNotesBridge.revision);
        QuestNotesBridge.receive("{'v':1,'enabled':false}");
        assertEquals(0, QuestNotesBridge.quests.length);
        assertEquals(revision + 1, QuestNotesBridge.revision);
    }

    /** Tabs, the card, paging by the footer and the keys' steps, and the Character box. */
    @Test
    void tabsPagingAndCharacterBox() {
        QuestNotesBridge.receive(TWO);
        QuestNotesPage page = new QuestNotesPage();
        assertTrue(page.prepare(427, 240, 125, 37, 176, 166, false));
        assertEquals(1, page.click(180, 20, 0, true), "a carried item keeps the bag");
        assertFalse(page.notesVisible());
        assertEquals(1, page.click(180, 20, 0, false));
        assertTrue(page.notesVisible());
        assertTrue(drawn(page).containsAll(List.of("Job notes", "Clinic Supplies", "Job from: Ana  c", "3/2 Iron ingot", "1 / 2")));
        assertEquals(1, page.click(281, 173, 0, false));
        assertTrue(drawn(page).containsAll(List.of("Clean Worktop", "Job from: Doctor", "2 / 2")));
        page.step(1);
        assertTrue(drawn(page).contains("1 / 2"), "paging wraps");
        assertEquals(2, page.click(235, 20, 0, false), "the Character box asks for the stats");
        assertEquals(1, page.click(175, 87, 1, false), "clicks on the card are consumed");
        assertEquals(1, page.click(130, 20, 0, false));
        assertEquals(0, page.click(175, 87, 0, false), "with the bag shown, clicks reach the inventory");
        // The page hides with the recipe book open or with no quests, and drops the selection.
        page.click(180, 20, 0, false);
        assertFalse(page.prepare(427, 240, 125, 37, 176, 166, true));
        assertFalse(page.selected);
        QuestNotesBridge.clear();
        assertFalse(page.prepare(427, 240, 125, 37, 176, 166, false));
    }
}
