/*
 * Java side of a native audio-processing library: each method is implemented in the kpsound
 * library, which the static block loads once when the class is initialized.
 */
package com.telsarel.babyting.hardware.common.utils;

public class KPSound {

	public native void setSampleRate(int sampleRate);

	public native void setChannels(int nChannels);

	public native void setTempoChange(float newTempo);

	public native void setPitchSemiTones(int newPitch);

	public native void setRateChange(float newRate);

	public native void putSamples(short[] buffer, int numSamples);

	public native short[] receiveSamples();
	static {
		try {
			System.loadLibrary("kpsound");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
