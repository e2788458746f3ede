/* TODO-W12 */
package com.baidu.location.indoor3;

public class IndoorEngine {
}
