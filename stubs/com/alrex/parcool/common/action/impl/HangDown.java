// Stand-in for ParCool's HangDown action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class HangDown extends ContinuableAction {
}
