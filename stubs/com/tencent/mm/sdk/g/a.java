/* TODO-W12 Stand-in for the third-party SDK class of the same name. */
package com.tencent.mm.sdk.g;

public class a {
}
