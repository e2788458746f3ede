/*
 * Memberless EmptyBase subclass that FailureEvent and AddrSearchFailure extend.
 */
package com.baidu.baidumaps.common.event;

public class ErrorBase extends EmptyBase {
}
