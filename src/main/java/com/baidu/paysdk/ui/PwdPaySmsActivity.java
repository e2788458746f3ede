/* TODO-W12 */
package com.baidu.paysdk.ui;

public class PwdPaySmsActivity {
}
