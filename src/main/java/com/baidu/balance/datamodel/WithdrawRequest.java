/* TODO-W12 */
package com.baidu.balance.datamodel;

public class WithdrawRequest {
}
