/* TODO-W12 */
package com.baidu.nfc;

public class NFCWriteCardActivity {
}
