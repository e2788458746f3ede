/*
 * Declares no members. ErrorBase extends it, and the failure event classes extend ErrorBase.
 */
package com.baidu.baidumaps.common.event;

public class EmptyBase {
}
