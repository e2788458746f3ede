/* TODO-W12 */
package com.baidu.wallet.base.controllers;

public interface PayController {
}
