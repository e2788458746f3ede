package com.baidu.baidumaps.common.app.startup;

/**
 * A piece of start-up work. Runners call execute(Object...); a task overrides either that or the
 * plain execute(), which it calls.
 */
public abstract class StartupTask {

    /** How StartupTaskQueue runs a task: when the main thread is idle, or posted to it at once. */
    public enum Type {
        SCHEDULE, POST
    }

    private final String name;
    private final Type type;

    protected StartupTask() {
        this(null, Type.SCHEDULE);
    }

    protected StartupTask(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public void execute(Object... params) {
        execute();
    }

    public void execute() {
    }
}
