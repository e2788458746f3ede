/*
 * Thrown when loading the component dex fails or times out; prepare retries.
 */
package com.baidu.mapframework.component2.comcore.runtime.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class DexLoadException extends ComFrameworkException {
}
