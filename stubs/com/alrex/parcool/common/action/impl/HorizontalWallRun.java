// Stand-in for ParCool's HorizontalWallRun action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class HorizontalWallRun extends ContinuableAction {
}
