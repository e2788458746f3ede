package com.baidu.mapframework.app.mvc;

import java.util.Observable;
import java.util.Observer;

/**
 * A controller: it observes its models (update) and tells its registered views of its own changes
 * (notifyChange).
 */
public class BaseController extends Observable implements Observer {

    public void registerView(View view) {
        addObserver(view);
    }

    public void registerView(Observer view) {
        addObserver(view);
    }

    public void unRegisterView(View view) {
        deleteObserver(view);
    }

    public void unRegisterView(Observer view) {
        deleteObserver(view);
    }

    /**
     * Tells every registered view of data.
     */
    public void notifyChange(Object data) {
        setChanged();
        notifyObservers(data);
    }

    /**
     * A model changed; each controller handles its models' changes.
     */
    @Override
    public void update(Observable observable, Object data) {
    }
}
