/* TODO-W12 */
package com.baidu.personal.ui;

public class TransDetailFragment {
}
