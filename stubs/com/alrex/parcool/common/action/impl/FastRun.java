// Stand-in for ParCool's FastRun action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class FastRun extends ContinuableAction {
}
