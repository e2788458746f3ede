/* TODO-W12 */
package com.baidu.location.sdcard;

public interface LocationComponent {
}
