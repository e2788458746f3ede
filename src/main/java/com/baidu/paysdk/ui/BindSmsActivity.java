/* TODO-W12 */
package com.baidu.paysdk.ui;

public class BindSmsActivity {
}
