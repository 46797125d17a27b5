// Stand-in for ParCool's ClimbUp action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.Action;

public class ClimbUp extends Action {
}
