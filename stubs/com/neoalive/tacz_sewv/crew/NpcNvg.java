// Stand-in for tacz_sewv's NpcNvg: exists only as a mixin target.
package com.neoalive.tacz_sewv.crew;

public class NpcNvg {
}
