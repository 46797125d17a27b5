// Stand-in for ParCool's HangOn action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class HangOn extends ContinuableAction {
}
