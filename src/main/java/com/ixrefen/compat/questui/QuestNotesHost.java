package com.ixrefen.compat.questui;

/** Notlar sayfasını barındıran ekranın arayüzü. */

public interface QuestNotesHost {
    /**
     * Names keep the afterfall$ prefix so they stay apart from the implementing screen's own
     * members.
     */
    boolean afterfall$notesOpen();
    void afterfall$notesStep(int direction);
}
