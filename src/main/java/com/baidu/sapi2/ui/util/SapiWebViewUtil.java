/* TODO-W12 */
package com.baidu.sapi2.ui.util;

public class SapiWebViewUtil {
}
