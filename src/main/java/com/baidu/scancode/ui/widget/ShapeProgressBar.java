/* TODO-W12 */
package com.baidu.scancode.ui.widget;

public interface ShapeProgressBar {
}
