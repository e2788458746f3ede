/* TODO-W12 */
package com.baidu.scancode.datamodel;

public class ScanCodeBankInfo {
}
