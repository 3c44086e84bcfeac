package app.event;

/**
 * 事件订阅者，用于监听和处理特定类型的事件。
 * this类定义订阅者的行为。通过泛型E指定能够处理的事件类型。
 *
 * @param <E> 当前订阅者能够处理的事件类型
 */
public interface Subscriber<E> {

    /**
     * 当订阅的事件发生时触发此方法。
     * 实现类需覆盖此方法以处理事件逻辑。
     *
     * @param event 当前需要处理的事件实例
     */
    void onEvent(E event);
}
