package com.baidu.mapframework.app.mvc;

import java.util.Observable;
import java.util.Observer;

/**
 * Controller of the mvc pages: the views registered with it are told of each model change, and it
 * observes the searches or models it registers with itself.
 */
public class BaseController extends Observable implements Observer {

    public void registerView(View view) {
        if (view != null) {
            addObserver(view);
        }
    }

    public void unRegisterView(View view) {
        if (view != null) {
            deleteObserver(view);
        }
    }

    /** Tells every registered view that the model changed; arg says what changed. */
    public void notifyChange(Object arg) {
        setChanged();
        notifyObservers(arg);
    }

    /** Called by what this controller observes; controllers that observe something override it. */
    @Override
    public void update(Observable observable, Object data) {
    }
}
