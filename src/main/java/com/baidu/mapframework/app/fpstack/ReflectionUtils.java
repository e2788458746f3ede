package com.baidu.mapframework.app.fpstack;

/**
 * Creates page and fragment objects from their class names.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * Loads clsName with the given loader (this class's loader when null) and calls its public
     * no-argument constructor.
     */
    public static Object newInstance(ClassLoader classLoader, String clsName)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        ClassLoader loader = classLoader != null ? classLoader : ReflectionUtils.class.getClassLoader();
        Class<?> clazz = Class.forName(clsName, true, loader);
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            throw new InstantiationException(clsName + " has no no-argument constructor");
        } catch (java.lang.reflect.InvocationTargetException e) {
            InstantiationException ie = new InstantiationException(clsName + ": " + e.getCause());
            ie.initCause(e.getCause());
            throw ie;
        }
    }
}
