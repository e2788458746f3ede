/* TODO-W12 */
package com.baidu.paysdk.beans;

public class PayBeanFactory {
}
