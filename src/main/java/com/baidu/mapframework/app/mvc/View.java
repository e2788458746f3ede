package com.baidu.mapframework.app.mvc;

import java.util.Observer;

/** A screen that shows a controller's model: the controller notifies it through update(). */
public interface View extends Observer {
}
