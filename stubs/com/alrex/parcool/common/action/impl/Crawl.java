// Stand-in for ParCool's Crawl action.
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.api.action.ContinuableAction;

public class Crawl extends ContinuableAction {
}
