// Stand-in for Forge's event bus implementation: annotated and lambda listeners, priority order, cancelation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        final Class<?> type; // null: a lambda whose event type is found by trying it
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> call;
        final long order;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, long order) {
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
            this.order = order;
        }
    }

    // Replaced whole on each add, so a post reads one sorted list without copying it.
    private volatile List<Listener> listeners = List.of();
    private final java.util.Set<Object> targets = ConcurrentHashMap.newKeySet();
    private long counter;

    // Host: whether register(target) was called on this bus.
    public boolean isRegistered(Object target) { return targets.contains(target); }

    @Override
    public void register(Object target) {
        targets.add(target);
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            SubscribeEvent mark = method.getAnnotation(SubscribeEvent.class);
            if (mark == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(params[0], mark.priority(), mark.receiveCanceled(), event -> invoke(method, receiver, event));
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the lambda's event type from its generic signature when it is added; this
        // stub stores no type, so the listener is offered every posted event and is kept for an
        // event class only once a call on that class did not fail its cast.
        add(null, EventPriority.NORMAL, false, (Consumer<Event>) consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, (Consumer<Event>) consumer);
    }

    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(new Listener(type, priority, receiveCanceled, call, counter++));
        next.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.order));
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.call.accept(event);
            } else {
                deliverUntyped(listener, event);
            }
        }
        return event.isCanceled();
    }

    // A lambda listener without a declared type: its event type is learned per event class from
    // whether the lambda's own cast of the argument fails.
    private static void deliverUntyped(Listener listener, Event event) {
        Class<?> cls = event.getClass();
        Boolean known = listener.accepts.get(cls);
        if (Boolean.FALSE.equals(known)) return;
        try {
            listener.call.accept(event);
            listener.accepts.put(cls, Boolean.TRUE);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            boolean castOfArgument = known == null && trace.length > 0
                    && EventBus.class.getName().equals(trace[0].getClassName())
                    && String.valueOf(e.getMessage()).startsWith("class " + cls.getName() + " cannot be cast");
            if (!castOfArgument) throw e;
            listener.accepts.put(cls, Boolean.FALSE);
        }
    }
}
