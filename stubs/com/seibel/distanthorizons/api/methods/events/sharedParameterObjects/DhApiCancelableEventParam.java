// Stand-in for Distant Horizons' cancelable event parameter: a value and a cancel flag.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiCancelableEventParam<T> {
    public final T value;
    private boolean canceled;

    public DhApiCancelableEventParam(T value) { this.value = value; }

    public boolean isEventCanceled() { return canceled; }
}
