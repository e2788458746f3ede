/* TODO-W12 */
package com.baidu.location;

public class BDLocation {
}
