package com.ellavik.android.engine.utils;

/**
 * Calls the named public method, without arguments, of the target on the thread that runs it.
 */
final class MainThreadTask implements Runnable {
    private final Object target;
    private final String methodName;

    MainThreadTask(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    @Override
    public final void run() {
        try {
            target.getClass().getMethod(methodName).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(methodName, e);
        }
    }
}
