// Stand-in for ParCool's HideInBlock action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class HideInBlock extends ContinuableAction {
}
