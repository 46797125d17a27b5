// Stand-in for ParCool's Slide action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class Slide extends ContinuableAction {
}
