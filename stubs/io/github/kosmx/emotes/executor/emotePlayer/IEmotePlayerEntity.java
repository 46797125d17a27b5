// Stand-in for Emotecraft's IEmotePlayerEntity: an entity that can play an emote.
package io.github.kosmx.emotes.executor.emotePlayer;

public interface IEmotePlayerEntity {
    boolean isPlayingEmote();

    IEmotePlayer getEmote();

    boolean isForcedEmote();

    void stopEmote();
}
