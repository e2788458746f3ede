/* TODO-W12 */
package com.baidu.personal.model;

public class BankCardSelection {
}
