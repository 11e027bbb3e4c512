/*
 * Tests AudioManagementTools, the singleton over Android's audio settings, using Robolectric's
 * application context. Each test sets a value and reads it back through the same instance: audio
 * mode, stream volume, ringer mode, and the Bluetooth HFP variant of stream volume. Setters return
 * 0 when they accept a value and -1 when a mode or stream is out of range. A refused mode leaves
 * the previous mode in place.
 */
package com.belvalix.alarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioManagementToolsTest {

	private AudioManagementTools tools;

	@Before
	public void setUp() {
		tools = AudioManagementTools.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void setModeMapsBluetoothClientModesToVoipModes() {
		// The three Bluetooth headset client modes are mapped on set: client becomes VOIP handset,
		// client phone becomes VOIP phone, and client headset phone becomes VOIP headset. IN_CALL
		// is stored as given.
		assertEquals(0, tools.setMode(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT));
		assertEquals(AudioManagementTools.AUDIO_MODE_VOIP_HANDSET, tools.getMode());
		assertEquals(0, tools.setMode(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_PHONE));
		assertEquals(AudioManagementTools.AUDIO_MODE_VOIP_PHONE, tools.getMode());
		assertEquals(0, tools.setMode(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_HEADSETPHONE));
		assertEquals(AudioManagementTools.AUDIO_MODE_VOIP_HEADSET, tools.getMode());
		assertEquals(0, tools.setMode(AudioManagementTools.AUDIO_MODE_IN_CALL));
		assertEquals(AudioManagementTools.AUDIO_MODE_IN_CALL, tools.getMode());
	}

	@Test
	public void setModeRejectsModesOutOfRange() {
		// Sets a known mode first, so the final read proves that neither refused call changed it.
		tools.setMode(AudioManagementTools.AUDIO_MODE_RINGTONE);
		assertEquals(-1, tools.setMode(AudioManagementTools.AUDIO_MODE_CURRENT));
		assertEquals(-1, tools.setMode(AudioManagementTools.AUDIO_NUM_MODES));
		assertEquals(AudioManagementTools.AUDIO_MODE_RINGTONE, tools.getMode());
	}

	@Test
	public void resetAudioModeSkipsTheBluetoothMapping() {
		// Unlike setMode, resetAudioMode stores the client mode unmapped, as the following getMode
		// shows.
		assertEquals(0, tools.resetAudioMode(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT));
		assertEquals(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT, tools.getMode());
	}

	@Test
	public void streamVolumeIsSetAndReadBack() {
		// The maximum comes from the platform, so max - 1 is always a valid volume to set and read
		// back.
		int max = tools.getStreamMaxVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL);
		assertTrue(max > 0);
		assertEquals(0, tools.setStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, max - 1, false));
		assertEquals(max - 1, tools.getStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL));
	}

	@Test
	public void streamsOutOfRangeGiveMinusOne() {
		// Both ends are bounded: -1 and AUDIO_NUM_STREAMS are refused by both the setter and the
		// getter.
		assertEquals(-1, tools.setStreamVolume(-1, 1, false));
		assertEquals(-1, tools.setStreamVolume(AudioManagementTools.AUDIO_NUM_STREAMS, 1, false));
		assertEquals(-1, tools.getStreamVolume(-1));
		assertEquals(-1, tools.getStreamVolume(AudioManagementTools.AUDIO_NUM_STREAMS));
	}

	@Test
	public void ringerModeIsSetAndReadBack() {
		assertEquals(0, tools.setRingerMode(AudioManager.RINGER_MODE_SILENT));
		assertEquals(AudioManager.RINGER_MODE_SILENT, tools.getRingerMode());
	}

	@Test
	public void bluetoothHfpVolumeLeavesTheStreamOutsideHfpMode() {
		AudioManagementTools.setBtHfpMode(true);
		// Asking for HFP mode does not turn it on here; the flag still reads false.
		assertFalse(AudioManagementTools.getBtHfpMode());
		tools.setStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, 1, false);
		// Outside HFP mode, setStreamVolumeBthfp reports 0 but leaves the stream at volume 1.
		assertEquals(0, tools.setStreamVolumeBthfp(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, 2, false));
		assertEquals(1, tools.getStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL));
		// The stream range check still applies in this path and gives -1.
		assertEquals(-1, tools.setStreamVolumeBthfp(AudioManagementTools.AUDIO_NUM_STREAMS, 2, false));
	}
}
