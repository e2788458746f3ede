/* TODO-W12 */
package com.baidu.nfc;

public class ChargeResultDelayedRunnable {
}
