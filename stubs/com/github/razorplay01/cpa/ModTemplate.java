// Stand-in for CPA's main class: its config.
package com.github.razorplay01.cpa;

import com.github.razorplay01.cpa.config.CpaConfig;

public class ModTemplate {
    public static final CpaConfig CONFIG = new CpaConfig();
}
