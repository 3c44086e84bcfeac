/*
 * Keeps two kinds of listeners behind one lock and delivers events to them. register, unregister
 * and isRegistered key each Subscriber by the first type argument of the Subscriber interface
 * found through resolveEventType and findGenericInterfaces. dispatch looks up that map by the
 * event's exact runtime class, then offers the event to each TypedSubscriber whose accepts returns
 * true for that class. A subscriber whose type cannot be resolved is quietly ignored by every
 * keyed method.
 */
package app.event;

import androidx.collection.ArraySet;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 事件总线，用于管理事件的订阅和分发。
 * 本类支持根据事件类型注册和取消注册订阅者（包括泛型订阅者与类型化订阅者），
 * 并能在适当的条件下分发事件给注册的订阅者。
 */
public class EventBus {
    /**
     * Shared instance returned by getDefault; the implicit public constructor still allows
     * separate buses.
     */
    public static final EventBus DEFAULT = new EventBus();

    /**
     * 获取事件总线的默认实例。
     * this方法提供一个默认的 EventBus 对象，用于管理事件订阅与分发。
     * 简化事件总线的创建过程，同时确保系统中有一个标准的全局实例可用。
     * <p>
     * 默认事件总线
     */
    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Maps a resolved event type to its subscribers. A set is created on the first register for a
     * type and stays in the map, possibly empty, after unregister. Guarded by lock.
     */
    public final Map<Type, Set<Subscriber<?>>> subscribersByType = new HashMap<>();
    /**
     * Listeners that choose events by class through accepts instead of by a resolved type
     * argument. Guarded by lock.
     */
    public final Set<TypedSubscriber> typedListeners = new ArraySet<>();
    /**
     * One monitor for both collections, so updates and a whole dispatch pass never interleave.
     */
    public final Object lock = new Object();

    /**
     * 注册一个事件订阅者，使其能够接收并处理特定类型的事件。
     * @param subscriber 要注册的事件订阅者，泛型为 <E>
     */
    public <E> void register(Subscriber<E> subscriber) {
        if (subscriber == null) {
            return;
        }
        // Resolved before taking the lock, since it only reads reflection data of the subscriber's
        // class.
        Type eventType = resolveEventType(subscriber);
        if (eventType == null) {
            return;
        }
        synchronized (lock) {
            Set<Subscriber<?>> subscribers = subscribersByType.get(eventType);
            if (subscribers == null) {
                subscribers = new HashSet<>();
                subscribersByType.put(eventType, subscribers);
            }

            // A HashSet ignores a second register of the same object, so it gets each event once
            // and one unregister removes it.
            subscribers.add(subscriber);
        }
    }

    /**
     * 取消一个事件订阅者的注册，使其不再接收特定类型的事件。
     * @param subscriber 要取消注册的事件订阅者，泛型为 <E>
     */
    public <E> void unregister(Subscriber<E> subscriber) {
        if (subscriber == null) {
            return;
        }
        Type eventType = resolveEventType(subscriber);
        if (eventType == null) {
            return;
        }
        synchronized (lock) {
            Set<Subscriber<?>> subscribers = subscribersByType.get(eventType);
            if (subscribers == null) {
                return;
            }

            subscribers.remove(subscriber);
        }
    }


    /**
     * Adds a typed listener (EndCallActivity registers itself here).
     */
    public void addTypedListener(TypedSubscriber listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            typedListeners.add(listener);
        }
    }

    /**
     * 移除类型化事件监听器。
     * 当给定的监听器不为空时，将其从typedListeners集合中移除，以确保不再接收类型化事件。
     * @param listener 要移除的类型化事件监听器。
     */
    public void removeTypedListener(TypedSubscriber listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            typedListeners.remove(listener);
        }
    }

    /**
     * 解析订阅者的事件类型。
     * 此方法通过分析订阅者的泛型接口来确定其关联的事件类型。
     *
     * @param subscriber 订阅者对象，该对象应实现泛型接口。
     * @return 成功解析到的事件类型，如果无法解析则返回null。
     */
    public final Type resolveEventType(Object subscriber) {
        // 从订阅者对象中查找其泛型接口
        Type[] genericInterfaces = findGenericInterfaces(subscriber.getClass());
        if (!(genericInterfaces.length > 0)) {
            return null;
        }

        // 遍历订阅者实现的每个接口，尝试提取泛型参数以确定事件类型
        for (Type type : genericInterfaces) {
            // A raw Subscriber declaration is a plain Class, not a ParameterizedType, so it is
            // skipped and yields no type.
            if (!(type instanceof ParameterizedType)) {
                continue;
            }

            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();

            if (!rawType.equals(Subscriber.class)) {
                continue;
            }

            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            if (actualTypeArguments.length == 0) {
                return null;
            }

            // Example: FullScreenCallWindow declares no interfaces, so findGenericInterfaces
            // climbs to BaseCallWindow, whose Subscriber<ContactInfo> gives ContactInfo here. A
            // class declared as implementing Subscriber<T> returns the type variable T, which
            // never equals an event's class in dispatch.
            return actualTypeArguments[0];
        }
        return null;
    }

    /**
     * 分发事件至对应订阅者。
     * <p>
     * 根据事件类型分发事件至已注册的订阅者或相关类型的监听器。
     *
     * @param event 事件对象，类型为对象
     */
    public void dispatch(Object event) {
        // 检查事件对象是否为空，若为空则直接返回
        if (event == null) {
            return;
        }
        // 获取事件的类类型，若为空则直接返回
        Class<?> eventType = event.getClass();
        if (eventType == null) {
            return;
        }

        // Callbacks run on the dispatching thread while the lock is held. Other threads' register,
        // unregister and dispatch calls wait until every callback returns. Both loops walk a copy,
        // so a callback may register or unregister on this thread.
        synchronized (lock) {
            // 根据事件类型获取注册的订阅者集合
            Set<Subscriber<?>> subscribers = subscribersByType.get(eventType);
            // 若订阅者集合不为空，遍历调用订阅者的 onEvent 方法
            if (subscribers != null) {
                // Lookup is by exact class, so a subscriber keyed on a supertype or interface of
                // the event is not reached. The raw Subscriber lets onEvent take the Object event.
                for (Subscriber s : new ArrayList<>(subscribers)) {
                    s.onEvent(event);
                }
            }

            // 遍历类型监听器，检查是否接受当前事件类型
            for (TypedSubscriber typedListener : new ArrayList<>(typedListeners)) {
                // 若接受，调用 onTypedEvent 方法
                if (typedListener.accepts(eventType)) {
                    // Typed listeners run after all keyed subscribers, so one event can reach both
                    // kinds of listener.
                    typedListener.onTypedEvent(eventType, event);
                }
            }
        }
    }

    /**
     * 查找类的泛型接口。
     *
     * @param clazz 要查找泛型接口的类。
     * @return 类的泛型接口数组。当前类没有泛型接口时沿父类向上查找；父类为空或为Object时返回当前类的（空）数组。
     */
    public final Type[] findGenericInterfaces(Class<?> clazz) {
        // Only interfaces declared directly on clazz are returned; superinterfaces are not
        // expanded.
        Type[] genericInterfaces = clazz.getGenericInterfaces();
        // 检查当前类是否已经声明了泛型接口
        if (!(genericInterfaces.length > 0)) {
            Class<?> superclass = clazz.getSuperclass();
            // 检查父类是否存在，若存在则递归调用该方法
            if (superclass == null || superclass == Object.class) {
                return genericInterfaces;
            }
            // Climbing stops at the first ancestor that declares any interface, even one that is
            // not Subscriber, so a Subscriber declared higher up is then not found.
            return findGenericInterfaces(superclass);
        }

        return genericInterfaces;
    }

    /**
     * Resolves the type the same way as register, so a subscriber that register would ignore
     * reports false.
     */
    public <E> boolean isRegistered(Subscriber<E> subscriber) {
        if (subscriber == null) {
            return false;
        }
        Type eventType = resolveEventType(subscriber);
        if (eventType == null) {
            return false;
        }
        synchronized (lock) {
            Set<Subscriber<?>> subscribers = subscribersByType.get(eventType);
            // Sets emptied by unregister remain in the map and count as not registered.
            if (subscribers == null || subscribers.isEmpty()) {
                return false;
            }

            return subscribers.contains(subscriber);
        }
    }
}
