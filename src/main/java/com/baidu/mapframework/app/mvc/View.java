package com.baidu.mapframework.app.mvc;

import java.util.Observer;

/**
 * A view of a controller: it is told of the controller's changes.
 */
public interface View extends Observer {
}
