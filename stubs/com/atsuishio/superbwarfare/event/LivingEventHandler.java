// Stand-in for Superb Warfare's LivingEventHandler: exists only as a mixin target.
package com.atsuishio.superbwarfare.event;

public class LivingEventHandler {
}
