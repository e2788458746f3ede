/* Stand-in for the indoor-location SDK's packet listener. */
package com.alrirex.algorithm;

public interface PacketListener {
    void onPacket(byte[] packet);
}
