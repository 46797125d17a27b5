/*
 * Unit-tests the tutorial rules without a host. It covers how item ids map to topics, how
 * TutorialCore's queue decides when cards show and close, and how the network records clamp and
 * round-trip their values. run ticks a queue as visible and returns the last topic shown, or -1 if
 * none was.
 */
package com.ixrefen.compat.tutorial;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TutorialRulesTest {
    /**
     * A later shown topic overwrites an earlier one, so only the last one in the window is
     * returned.
     */
    static int run(TutorialCore queue, int ticks) {
        int shown = -1;
        for (int i = 0; i < ticks; i++) {
            int topic = queue.tick(true);
            if (topic >= 0) shown = topic;
        }
        return shown;
    }

    @Test
    void specificItemsWinOverTheMeleeFlagAndOnlyListedVehiclePartsCount() {
        // The id decides before the melee flag: the bandage gives 5 even with the flag set, while
        // the knife gives 4 with it.
        assertEquals(5, TutorialCore.classify("survival_instinct:homemade_bandage", true));
        assertEquals(7, TutorialCore.classify("flashlightmod:battery", false));
        // Only listed vehicle parts count: large_motor gives 8, while engine and another mod's
        // wheel give -1.
        assertEquals(8, TutorialCore.classify("superbwarfare:large_motor", false));
        assertEquals(-1, TutorialCore.classify("superbwarfare:engine", false));
        assertEquals(-1, TutorialCore.classify("othermod:wheel", false));
        assertEquals(4, TutorialCore.classify("lrtactical:knife", true));
    }

    @Test
    void firstCardWaitsThenIntroBeforeHeldAndMainHandWins() {
        TutorialCore queue = new TutorialCore();
        // Nothing seen, every topic available, cards not disabled; held topics are 3 in the main
        // hand and 5 in the off hand.
        queue.sync(0, TutorialCore.ALL, false);
        queue.setHeldTopics(3, 5);
        // Forty visible ticks show nothing; the 41st shows CONTROLS before either held topic.
        assertEquals(-1, run(queue, 40));
        assertEquals(TutorialCore.CONTROLS, queue.tick(true));
        // Hidden freezes the card's time.
        for (int i = 0; i < 500; i++) queue.tick(false);
        assertEquals(0, queue.ticks());
        // Times out after 400 visible ticks; already acked on show, so no second ack.
        assertEquals(-1, run(queue, TutorialCore.VISIBLE_TICKS));
        assertEquals(-1, queue.current());
        // After the timeout, the main-hand topic 3 wins over 5 on the 21st tick; the twenty before
        // it show nothing.
        assertEquals(-1, run(queue, 20));
        assertEquals(3, queue.tick(true));
    }

    @Test
    void heldCardClosesWhenItsItemLeavesThenTheOtherHandFollowsAfterFive() {
        TutorialCore queue = new TutorialCore();
        queue.sync(TutorialCore.INTRO, TutorialCore.ALL, false);
        queue.setHeldTopics(3, 5);
        // With INTRO already seen, the main-hand topic 3 shows within the same 41-tick window.
        assertEquals(3, run(queue, 41));
        // Emptying the main hand closes card 3 at once; the off hand's 5 shows on the sixth tick,
        // after five empty ones.
        queue.setHeldTopics(-1, 5);
        assertEquals(-1, queue.current());
        assertEquals(-1, run(queue, 5));
        assertEquals(5, queue.tick(true));
        // The same item moved to the other hand keeps its card.
        queue.setHeldTopics(5, -1);
        assertEquals(5, queue.current());
    }

    @Test
    void disablingHidesTheCardAndSeenBitsOnlyGrow() {
        TutorialCore queue = new TutorialCore();
        queue.sync(0, TutorialCore.INTRO, false);
        assertEquals(TutorialCore.CONTROLS, run(queue, 41));
        // Disabling closes the open card and keeps any more from showing, while seen keeps INTRO,
        // which was acked when CONTROLS showed.
        queue.sync(0, TutorialCore.INTRO, true);
        assertEquals(-1, queue.current());
        assertEquals(-1, run(queue, 100));
        assertEquals(TutorialCore.INTRO, queue.seen());
        // With nothing showing, dismiss has nothing to close and returns -1.
        assertEquals(-1, queue.dismiss());
    }

    @Test
    void packetsDropOutOfRangeBitsAndCarryTopicMinusOne() {
        // A seen of -1L (all 64 bits set) is cut to ALL, and available 1L << 20 | 1 keeps only bit
        // 0, so bit 20 lies outside the topic range.
        TutorialServer.State state = new TutorialServer.State(-1L, 1L << 20 | 1, true);
        assertEquals(TutorialCore.ALL, state.seen());
        assertEquals(1, state.available());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // Topic -1 survives encode and decode unchanged.
        new TutorialServer.Ack(-1, true).encode(buffer);
        assertEquals(new TutorialServer.Ack(-1, true), TutorialServer.Ack.decode(buffer));
    }
}
