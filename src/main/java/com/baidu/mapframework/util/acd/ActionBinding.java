/*
 * Wires clicks by reflection. startBinding walks the binder's class and its superclasses up to
 * Object and takes each method that carries @Binding. For every Id listed, it sets a click
 * listener on the view under root with that id. A click calls the method through invoke, with the
 * clicked view when the method declares a parameter. After the walk, the binder's onBinded is
 * called once.
 */
package com.baidu.mapframework.util.acd;

import android.view.View;

import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把 Binder 上带 @Binding 的方法接到根视图里对应 id 的视图的点击上
 */
public class ActionBinding {
    private static final String TAG = "ActionBinding";

    private final Binder binder;
    private final View root;

    public ActionBinding(Binder binder, View root) {
        this.binder = binder;
        this.root = root;
    }

    public void startBinding() {
        // Subclass methods are visited before superclass ones; a view named by several methods
        // keeps the listener set last, because setOnClickListener replaces the earlier one.
        for (Class<?> c = binder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                Binding binding = method.getAnnotation(Binding.class);
                if (binding == null) {
                    continue;
                }
                // This lets private methods be bound as well.
                method.setAccessible(true);
                for (Id id : binding.value()) {
                    View view = root.findViewById(id.value());
                    // A missing view is only logged; the other ids and methods are still bound.
                    if (view == null) {
                        LogUtil2.w(TAG, "no view " + id.value() + " for " + method.getName());
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoke(method, v);
                        }
                    });
                }
            }
        }
        binder.onBinded();
    }

    private void invoke(Method method, View v) {
        try {
            // Any method with parameters gets the view as its one argument, so it must take
            // exactly one View-compatible parameter or Method.invoke throws
            // IllegalArgumentException.
            if (method.getParameterTypes().length == 0) {
                method.invoke(binder);
            } else {
                method.invoke(binder, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The target's own RuntimeException or Error is rethrown as is, and checked exceptions
            // are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
