// Stand-in for ParCool's PoleClimb action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class PoleClimb extends ContinuableAction {
}
