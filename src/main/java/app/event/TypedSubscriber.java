package app.event;

/**
 * 类型化事件订阅者接口。
 * <p>
 * 定义了一个用于处理特定类型事件的订阅者。
 */
public interface TypedSubscriber {

    /**
     * 判断当前订阅者是否愿意接收指定的事件类型。
     * <p>
     * 根据提供的事件类型，决定订阅者是否对处理事件类型的能力或选择进行响应。
     *
     * @param clazz 作为参数传递的事件类型，用于检查订阅者是否能够处理该类型的事件
     * @return boolean 判断结果，若返回 true 表示订阅者支持处理该事件类型，否则返回 false
     */
    boolean accepts(Class<?> clazz);

    /**
     * 当事件发生时调用此方法以处理和通知订阅者。
     * <p>
     * 订阅者根据提供的事件类型和事件对象执行相应的响应逻辑。
     *
     * @param clazz 事件的类型，表明事件所属的类别
     * @param event 事件对象，包含事件的具体数据或相关信息
     */
    void onTypedEvent(Class<?> clazz, Object event);
}
