// Stand-in for ParCool's RideZipline action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class RideZipline extends ContinuableAction {
}
