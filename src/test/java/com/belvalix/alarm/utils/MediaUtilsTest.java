/*
 * Tests MediaUtils, the singleton that plays and stops a looping ring, records an audio mode to
 * apply later, and maps tone codes. Every MediaPlayer the shadow creates is collected in players,
 * so a test can inspect the newest one after idling the main looper. tell registers media info,
 * which the shadow needs before it can prepare a source. setUp sets the ringer to normal, because
 * a silent ringer makes playRing return 0 without creating a player. handContext relies on that to
 * pass the context in without playing anything.
 */
package com.belvalix.alarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    private static final String RING = "doorbell.wav";

    /**
     * Filled by the create listener and never cleared in setUp, so tests read the last entry or
     * clear the list first.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Context context;
    private AudioManagementTools tools;
    private MediaUtils media;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        tools = AudioManagementTools.getInstance(context);
        tools.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        media = MediaUtils.getInstance();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void tell(DataSource source) {
        // The shadow reports a duration of 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** stopRing releases the player on a pool thread: until that is done, it still finds one. */
    private int stopRingOnceReleased() throws InterruptedException {
        int ret = 0;
        // Tries up to 250 times, 20 ms apart, which is about five seconds. It stops early once
        // stopRing gives -1 (no player left) and returns the last result, so 0 means the wait
        // timed out.
        for (int i = 0; i < 250 && ret != -1; i++) {
            Thread.sleep(20);
            ret = media.stopRing();
        }
        return ret;
    }

    @Test
    public void playsARingFileOfTheRingsFolderAndStopsIt() throws InterruptedException {
        // A bare file name is played from resources/rings under the app folder, so media info is
        // registered for that full path.
        tell(DataSource.toDataSource(System.getProperty("belvalix.app.dir") + "/resources/rings/" + RING));
        assertEquals(0, media.playRing(context, 0, RING));
        shadowOf(Looper.getMainLooper()).idle();

        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // The ring plays on the VOIP call stream, value 10, not on the platform's ring stream.
        assertEquals(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, shadowOf(player).getTheAudioStreamType());

        // stopRing answers 0 at once, while the release finishes later, hence the polling wait for
        // -1.
        assertEquals(0, media.stopRing());
        assertEquals(-1, stopRingOnceReleased());
    }

    @Test
    public void aRingOutsideTheFolderFallsBackToRingtoneManager() throws InterruptedException {
        // A content URI is not a file in the rings folder, so playRing falls back to
        // RingtoneManager.
        Uri uri = Uri.parse("content://media/internal/audio/media/7");
        tell(DataSource.toDataSource(context, uri));
        // Stream 10 is the panel's VOIP call stream; stock Android's Ringtone refuses it for playback,
        // and plays nothing on a stream at volume 0.
        AudioManagementTools.AUDIO_STREAM_VOIP_CALL = AudioManager.STREAM_RING;
        // Ringtone plays nothing on a stream at volume 0, so the ring stream is raised to 5 first.
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        try {
            assertEquals(0, media.playRing(context, 0, uri.toString()));
        } finally {
            // The stream constant is a mutable static; restoring it in finally keeps 10 for later
            // tests even if playRing throws.
            AudioManagementTools.AUDIO_STREAM_VOIP_CALL = 10;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertTrue(players.get(players.size() - 1).isLooping());
        assertEquals(0, media.stopRing());
    }

    @Test
    public void playRingRulesAndErrors() throws InterruptedException {
        // A null context or a null file is refused with -1 before anything plays.
        assertEquals(-1, media.playRing(null, 0, RING));
        assertEquals(-1, media.playRing(context, 0, null));

        tools.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        players.clear();
        // With the ringer silent, playRing still returns 0 but creates no player.
        assertEquals(0, media.playRing(context, 0, RING));
        assertTrue(players.isEmpty());
        // Waits out any release left over from an earlier ring, so the final -1 shows that no
        // player remains.
        stopRingOnceReleased();
        assertEquals(-1, media.stopRing());
    }

    /** The context reaches MediaUtils with playRing; with the ringer silent nothing plays. */
    private void handContext() {
        tools.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        media.playRing(context, 0, RING);
        tools.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void appliesARecordedVoiceModeOnReload() {
        handContext();
        tools.resetAudioMode(AudioManagementTools.AUDIO_MODE_NORMAL);
        // setMode only records the mode: the audio mode is not yet VOIP handset.
        assertEquals(0, media.setMode(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT));
        assertNotEquals(AudioManagementTools.AUDIO_MODE_VOIP_HANDSET, tools.getMode());
        // reloadMode applies the recorded mode with the same Bluetooth client mapping as
        // AudioManagementTools, giving VOIP handset.
        assertEquals(0, media.reloadMode());
        assertEquals(AudioManagementTools.AUDIO_MODE_VOIP_HANDSET, tools.getMode());
    }

    @Test
    public void reloadModeRules() {
        handContext();
        media.setMode(AudioManagementTools.AUDIO_MODE_IN_CALL);
        media.reloadMode();
        // applied once: nothing is pending after it
        tools.resetAudioMode(AudioManagementTools.AUDIO_MODE_NORMAL);
        // With nothing pending, reloadMode returns 0 and leaves NORMAL in place.
        assertEquals(0, media.reloadMode());
        assertEquals(AudioManagementTools.AUDIO_MODE_NORMAL, tools.getMode());
        // a mode that AudioManagementTools refuses gives its -1
        media.setMode(AudioManagementTools.AUDIO_NUM_MODES);
        assertEquals(-1, media.reloadMode());
    }

    @Test
    public void aStopToneWhileAModeSetIsPendingWaitsForReload() throws Exception {
        handContext();
        // The private isPlayTone flag is set by reflection, so the test starts from a playing tone
        // without playing one.
        Field playing = MediaUtils.class.getDeclaredField("isPlayTone");
        playing.setAccessible(true);
        playing.setBoolean(media, true);
        media.setMode(AudioManagementTools.AUDIO_MODE_IN_CALL);
        // While a mode is pending, stopTone returns 0 but leaves the flag set; the reloadMode that
        // applies the mode clears it.
        assertEquals(0, media.stopTone());
        assertTrue(playing.getBoolean(media));
        media.reloadMode();
        assertFalse(playing.getBoolean(media));

        playing.setBoolean(media, true);
        // With nothing pending, stopTone clears the flag at once.
        assertEquals(0, media.stopTone());
        assertFalse(playing.getBoolean(media));
    }

    @Test
    public void mapsToneCodes() {
        // Four tone codes map to 0 to 3: 0x12 to 0, 0x14 to 1, 0x20 to 2 and 0x28 to 3. Any other
        // code, such as 0x30, comes back unchanged.
        assertEquals(0, MediaUtils.getToneType(0x12));
        assertEquals(1, MediaUtils.getToneType(0x14));
        assertEquals(2, MediaUtils.getToneType(0x20));
        assertEquals(3, MediaUtils.getToneType(0x28));
        assertEquals(0x30, MediaUtils.getToneType(0x30));
    }

    @Test
    public void readsTheRingStreamVolume() {
        handContext();
        tools.setStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, 3, false);
        // getVolumeReal reads the current volume of the VOIP call stream, here the 3 just set.
        assertEquals(3, media.getVolumeReal());
    }
}
