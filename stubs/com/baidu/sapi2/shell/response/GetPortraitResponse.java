/* TODO-W12 Stand-in for the third-party SDK class of the same name. */
package com.baidu.sapi2.shell.response;

public class GetPortraitResponse {
}
