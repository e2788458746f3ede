/* TODO-W12 */
package com.baidu.scancode.ui;

public class RefreshController {
}
