/* TODO-W12 */
package com.baidu.scancode;

public class ScanCodeUrls {
}
