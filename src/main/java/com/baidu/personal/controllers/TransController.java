/* TODO-W12 */
package com.baidu.personal.controllers;

public interface TransController {
}
