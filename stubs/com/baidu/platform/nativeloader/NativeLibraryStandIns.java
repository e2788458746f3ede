// Stand-in for the navigation engine's native libraries (C++ runtime, navigation, voice, speech
// decoder, TTS data and group audio): their code is replaced by the Java stand-ins in stubs/
// (com.baidu.navisdk, com.baidu.nplatform), so where the system has no such library, its stand-in
// is already in place and loading it succeeds.
package com.baidu.platform.nativeloader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class NativeLibraryStandIns {
    private static final Set<String> LIBRARIES = new HashSet<String>(Arrays.asList("gnustl_shared",
            "app_BaiduVIlib", "BDSpeechDecoder_V1", "etts_domain_data_builder", "app_BaiduNaviApplib",
            "audiomessage-jni"));

    private NativeLibraryStandIns() {
    }

    static boolean has(String library) {
        return LIBRARIES.contains(library);
    }
}
