/* TODO-W12 */
package com.baidu.transfer.datamodel;

public class TransferAccountOrderResponse {
}
