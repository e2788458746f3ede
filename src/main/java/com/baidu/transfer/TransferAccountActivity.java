/* TODO-W12 */
package com.baidu.transfer;

public class TransferAccountActivity {
}
