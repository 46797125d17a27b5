// Stand-in for ParCool's Vault action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.Action;

public class Vault extends Action {
}
