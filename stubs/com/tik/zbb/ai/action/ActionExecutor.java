// Stand-in for ZBB's ActionExecutor: runs break actions for one mob context.
package com.tik.zbb.ai.action;

import com.tik.zbb.ai.action.actions.breakk.BreakAction;
import com.tik.zbb.ai.action.actions.breakk.BreakRequest;
import net.minecraft.core.BlockPos;

public class ActionExecutor {
    private final MobActionContext context;
    private final BreakAction breakAction = new BreakAction();

    private long ticks;

    public ActionExecutor(MobActionContext context) { this.context = context; }

    /** Counts executor ticks; break and build work happens through the try/can methods. */
    public void tick() { ticks++; }

    public boolean canExecuteBreakAction(BlockPos pos) {
        return breakAction.canExecute(context, new BreakRequest(pos));
    }

    public boolean tryExecuteBreakAction(BlockPos pos) {
        BreakRequest request = new BreakRequest(pos);
        return breakAction.canExecute(context, request) && breakAction.execute(context, request);
    }
}
