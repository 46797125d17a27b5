// Stand-in for ParCool's WallRun action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.Action;

public class WallRun extends Action {
}
