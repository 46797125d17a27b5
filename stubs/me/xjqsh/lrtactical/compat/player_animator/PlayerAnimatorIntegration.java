// Stand-in for LR Tactical's player-animator integration (a mixin target) and its layer type.
package me.xjqsh.lrtactical.compat.player_animator;

public class PlayerAnimatorIntegration {
    public enum AnimationLayer {
        MAIN
    }
}
