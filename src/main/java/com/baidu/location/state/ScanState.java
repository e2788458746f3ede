/* TODO-W12 */
package com.baidu.location.state;

public class ScanState {
}
