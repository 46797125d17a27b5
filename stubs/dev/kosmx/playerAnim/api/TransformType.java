// Stand-in for playerAnimator's TransformType: which kind of transform is asked for.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    BEND
}
