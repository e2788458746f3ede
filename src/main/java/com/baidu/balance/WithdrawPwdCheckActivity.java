/* TODO-W12 */
package com.baidu.balance;

public class WithdrawPwdCheckActivity {
}
