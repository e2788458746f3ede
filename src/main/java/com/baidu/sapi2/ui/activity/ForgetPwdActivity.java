/* TODO-W12 */
package com.baidu.sapi2.ui.activity;

public class ForgetPwdActivity {
}
