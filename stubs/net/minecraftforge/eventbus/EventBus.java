// Stand-in for Forge's event bus implementation. Lambdas added with addListener are erased, so a
// listener's event type is learnt by trying it: a ClassCastException raised by the cast in the
// lambda (top visible frame = invoke below) means "not this listener's type"; its message names the
// type the lambda takes, which is then kept, so a listener is probed at most once (a hot listener's
// later cast failures may lose their stack trace to the JIT). Any other exception propagates.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) { this.name = name; }

    private static final class Listener {
        final Object owner;              // registered object/class, or null for lambdas
        final Consumer<Object> consumer;
        final EventPriority priority;
        final boolean receiveCancelled;
        volatile Class<?> eventType;     // null while unknown (erased lambda)
        final Type genericFilter;        // null when not a generic listener
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        Listener(Object owner, Consumer<?> consumer, EventPriority priority, boolean receiveCancelled, Class<?> eventType, Type genericFilter) {
            this.owner = owner;
            this.consumer = (Consumer<Object>) consumer;
            this.priority = priority;
            this.receiveCancelled = receiveCancelled;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
        }
    }

    private void add(Listener l) {
        // keep priority order, registration order within a priority
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
    }

    @Override public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, false, consumer); }
    @Override public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) { addListener(priority, false, consumer); }
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        add(new Listener(null, consumer, priority, receiveCancelled, null, null));
    }
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(null, consumer, priority, receiveCancelled, eventType, null));
    }
    @Override public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, Consumer<T> consumer) {
        addGenericListener(filter, EventPriority.NORMAL, consumer);
    }
    @Override public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, EventPriority priority, Consumer<T> consumer) {
        add(new Listener(null, consumer, priority, false, null, filter));
    }

    /** Registers the static (for a Class) or instance @SubscribeEvent methods of the target. */
    @Override public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : allMethods(cls)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            Class<?> type = m.getParameterTypes()[0];
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(type) && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                Type arg = pt.getActualTypeArguments()[0];
                filter = arg instanceof ParameterizedType p2 ? p2.getRawType() : arg instanceof Class<?> ? arg : null;
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Consumer<Object> call = ev -> {
                try {
                    m.invoke(receiver, ev);
                } catch (InvocationTargetException e) {
                    Throwable c = e.getCause();
                    if (c instanceof RuntimeException r) throw r;
                    if (c instanceof Error er) throw er;
                    throw new RuntimeException(c);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            add(new Listener(target, call, sub.priority(), sub.receiveCanceled(), type, filter));
        }
    }

    private static List<Method> allMethods(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods()) if (!m.isSynthetic() && !m.isBridge()) out.add(m);
        return out;
    }

    @Override public void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object || l.consumer == object);
    }

    @Override public boolean post(Event event) {
        Class<?> evClass = event.getClass();
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCancelled) continue;
            if (l.eventType != null && !l.eventType.isInstance(event)) continue;
            if (l.genericFilter != null && !(event instanceof GenericEvent<?> g && l.genericFilter.equals(g.getGenericType()))) continue;
            Boolean known = l.accepts.get(evClass);
            if (known == Boolean.FALSE) continue;
            if (l.eventType != null || known == Boolean.TRUE) {
                l.consumer.accept(event);
                continue;
            }
            try {
                invoke(l.consumer, event);
                l.accepts.put(evClass, Boolean.TRUE);
            } catch (ClassCastException e) {
                if (!raisedByErasedCast(e)) throw e;
                l.accepts.put(evClass, Boolean.FALSE);
                l.eventType = castTarget(e, l.consumer.getClass().getClassLoader());
            }
        }
        return event.isCanceled();
    }

    /** The one place an untyped listener is called; a cast failure directly inside it is a type miss. */
    private static void invoke(Consumer<Object> consumer, Event event) {
        consumer.accept(event);
    }

    private static final java.util.regex.Pattern CAST_TARGET = java.util.regex.Pattern.compile("cannot be cast to class (\\S+)");

    /** The class the failed cast wanted, from the exception's text; null when it can't be read. */
    private static Class<?> castTarget(ClassCastException e, ClassLoader loader) {
        java.util.regex.Matcher m = CAST_TARGET.matcher(String.valueOf(e.getMessage()));
        try {
            return m.find() ? Class.forName(m.group(1), false, loader) : null;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return null;
        }
    }

    private static boolean raisedByErasedCast(ClassCastException e) {
        StackTraceElement[] st = e.getStackTrace();
        int i = 0;
        // Lambda classes are hidden frames normally; skip them if the JVM shows them.
        while (i < st.length && st[i].getClassName().contains("$$Lambda")) i++;
        return i < st.length && st[i].getClassName().equals(EventBus.class.getName()) && st[i].getMethodName().equals("invoke");
    }

    @Override public String toString() { return "EventBus[" + name + "]"; }
}
