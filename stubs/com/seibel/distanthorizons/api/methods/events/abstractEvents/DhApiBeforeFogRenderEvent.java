// Stand-in for Distant Horizons' before-fog-render event handler and its parameter.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiMutableFogRenderParam;

public abstract class DhApiBeforeFogRenderEvent {
    public abstract void beforeRender(DhApiCancelableEventParam<EventParam> event);

    public static class EventParam {
        private final DhApiMutableFogRenderParam fogRenderParam;

        public EventParam(DhApiMutableFogRenderParam fogRenderParam) { this.fogRenderParam = fogRenderParam; }

        public DhApiMutableFogRenderParam getFogRenderParam() { return fogRenderParam; }
    }
}
