// Stand-in for ParCool's SlideDown action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class SlideDown extends ContinuableAction {
}
