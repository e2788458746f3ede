/* TODO-W12 */
package com.baidu.paysdk.datamodel;

public class DirectPayContentResponse {
}
