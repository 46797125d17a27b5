// Stand-in for playerAnimator's first-person configuration (no settings are read by this mod).
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
}
