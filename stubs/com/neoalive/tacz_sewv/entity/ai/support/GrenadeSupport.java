// Stand-in for tacz_sewv's GrenadeSupport: exists only as a mixin target.
package com.neoalive.tacz_sewv.entity.ai.support;

public class GrenadeSupport {
}
