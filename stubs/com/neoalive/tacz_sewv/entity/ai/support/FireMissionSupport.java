// Stand-in for tacz_sewv's FireMissionSupport: mixin target with its support Kind enum.
package com.neoalive.tacz_sewv.entity.ai.support;

public class FireMissionSupport {
    public enum Kind {
        NONE,
        ARTILLERY,
        CAS
    }
}
