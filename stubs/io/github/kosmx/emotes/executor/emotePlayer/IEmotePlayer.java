// Stand-in for Emotecraft's IEmotePlayer: a playing emote.
package io.github.kosmx.emotes.executor.emotePlayer;

public interface IEmotePlayer {
}
