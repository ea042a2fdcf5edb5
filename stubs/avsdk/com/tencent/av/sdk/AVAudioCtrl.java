/*
 * STAND-IN for the AV SDK's audio control (stubs/): the audio engine is a device and is not
 * rebuilt, so starting and stopping its service does nothing here.
 */
package com.tencent.av.sdk;

public class AVAudioCtrl {

    public void startTRAEService() {
    }

    public void stopTRAEService() {
    }
}
