package app.reflect;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtil {

    /**
     * 执行静态方法
     *
     * @param className 类名
     * @param method 方法名
     * @param paramsType 参数类型
     * @param paramsValue 参数值
     */
    public static Object invokeStatic(String className, String method, Class<?>[] paramsType, Object... paramsValue) {
        // Any failure returns null, whether a missing class or method, access or invocation. A
        // void or null-returning method also yields null.
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz == null) return null;

            // getDeclaredMethod only sees methods declared on this class, not inherited ones.
            // setAccessible lets private ones run.
            Method declaredMethod = clazz.getDeclaredMethod(method, paramsType);
            if (declaredMethod == null) return null;

            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(null, paramsValue);
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

}
