/*
 * Drives the music tab of MainBleActivity against Robolectric shadows: a ContentProvider under the
 * MediaStore authority serves SONGS, ShadowMediaPlayer knows each path's duration,
 * ShadowAudioRecord reads the static amplitude, and ShadowVisualizer is handed a uniform FFT on
 * demand. setUp bonds and connects one lamp and opens tab 3. Each test then checks the lamp's
 * recorded frames through BleRig, polling with LampRig.awaitCondition because the tab does part of
 * its work on its own thread. chooseSongs has to run before any step that needs a song, and
 * tearDown's BleRig.close ends the activity between tests.
 */
package com.ixtavia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioRecord;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.DeviceVisualizer;
import com.ixtavia.LampRig;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.App;
import com.ixtavia.wifi.activity.EditColorActivity;
import com.ixtavia.wifi.view.VolumCircleBar;
import com.ixtavia.wifi.view.frame.BleSingleTabInidcatorView;
import com.ixtavia.wifi.view.tab.BleSubTabMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * The BLE controller's music tab with songs from a served MediaStore list, the
 * Visualizer's and the microphone's levels reaching the lamp, and the refusals of empty choices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class BleMusicTest {
    static final String LAMP = "CC:00:00:00:00:01";
    /**
     * Indexes 3 and 4 are the path and the duration in milliseconds that setUp gives
     * ShadowMediaPlayer, so 180000 and 120000 show as 3:00 and 2:00. The second row's empty second
     * and third fields leave the tab showing only "Beta", where the first row shows "<<Alpha>> Ann
     * First".
     */
    static final String[][] SONGS = {{"Alpha", "Ann", "First", "/music/alpha.mp3", "180000"},
            {"Beta", "", "", "/music/beta.mp3", "120000"}};
    private MainBleActivity activity;
    /**
     * Level that every microphone read returns; volatile because the test thread changes it while
     * the tab's own loop reads it.
     */
    private static volatile short amplitude;

    /** The device's audio, as MediaStore serves it. */
    public static class Songs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows fill the caller's projection columns in order, and selection, arguments and
            // sort order are ignored, so the query has to ask for exactly five columns in SONGS'
            // order; MatrixCursor rejects a row whose length differs from its column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] song : SONGS) {
                cursor.addRow(song);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The provider only answers queries; type, insert, delete and update report that nothing
         * was done.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered before the activity starts, under MediaStore's authority, so that queries for
        // the device's audio land in Songs.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        for (String[] song : SONGS) {
            // A MediaPlayer given either path then reports 180000 or 120000 ms; the second
            // MediaInfo argument, 0, is the preparation delay in ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[3]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[4]), 0));
        }
        // Every read fills the requested range with amplitude and reports all size samples as
        // read, so whatever the tab measures is a constant signal at that level.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, amplitude);
                return size;
            }
        });
        // One bonded, connected lamp; index 3 of the tab row is the music tab.
        activity = BleRig.start(null, BleRig.bond(LAMP));
        BleRig.tab(activity, 3);
    }

    @After
    public void tearDown() {
        // Ends the activity so the tab's loop and audio objects do not outlive the test.
        BleRig.close();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int playIcon() {
        // Resource id the play button's drawable was built from; the tests expect bg_play or
        // bg_play_pause.
        return shadowOf(((ImageView) view(R.id.imageViewPlay)).getDrawable()).getCreatedFromResId();
    }

    /** Both songs checked in MusicLibActivity and confirmed; the tab starts the first. */
    private void chooseSongs() {
        view(R.id.buttonMusicLib).performClick();
        // The tab asks for MusicLibActivity for a result. The captured request starts a real
        // MusicLibActivity, and its result code and intent are handed back with receiveResult, as
        // the system would do.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        MusicLibActivity library = Robolectric.buildActivity(MusicLibActivity.class, request).setup().get();
        ListView list = library.findViewById(R.id.listViewMuiscsList);
        // Two rows, one for each SONGS entry served by Songs.
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        library.findViewById(R.id.buttonConfirm).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
    }

    private <T> T musicField(String name) {
        // Reads a private field of the music tab's object, which is reached through the activity's
        // musicView indicator and its getSubTab.
        BleSingleTabInidcatorView music = ReflectionHelpers.getField(activity, "musicView");
        return ReflectionHelpers.getField(music.getSubTab(), name);
    }

    private Visualizer visualizer() {
        return musicField("mVisualizer");
    }

    /** The threads running the music tab's own loop, which polls the player and the microphone. */
    private static long tabLoops() {
        // Each call takes a fresh snapshot of all live threads and counts those whose stack has a
        // run frame of BleSubTabMusic, so callers poll it until a thread starts or ends.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                frame -> frame.getClassName().equals(BleSubTabMusic.class.getName())
                        && frame.getMethodName().equals("run"))).count();
    }

    /** An FFT whose every byte is level; the tab's average then gives the lamp its level. */
    private void capture(byte level) {
        // The source is installed before the capture is triggered, so the capture hands the tab an
        // array filled entirely with level and reports success.
        ShadowVisualizer shadow = shadowOf(visualizer());
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, level);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
    }

    private void segment(int index) {
        ((ViewGroup) view(R.id.segmentStyle)).getChildAt(index).performClick();
    }

    @Test
    public void chosenSongsPlayInTurnWithTimesAndSeek() throws Exception {
        chooseSongs();
        assertEquals(2, App.getApp().getMp3s().size());
        // After confirming, the tab is on the first song, and Alpha's 180000 ms show as 3:00.
        assertEquals("<<Alpha>> Ann First", text(R.id.textViewAutoAjust));
        assertEquals("3:00", text(R.id.tvTotalTime));
        view(R.id.imageViewNext).performClick();
        assertEquals("Beta", text(R.id.textViewAutoAjust));
        assertEquals("2:00", text(R.id.tvTotalTime));
        // Next from Beta wraps back to Alpha, and Pre from Alpha goes back to Beta.
        view(R.id.imageViewNext).performClick();
        assertEquals("<<Alpha>> Ann First", text(R.id.textViewAutoAjust));
        view(R.id.imageViewPre).performClick();
        assertEquals("Beta", text(R.id.textViewAutoAjust));
        // one loop for the tab, however many songs it has played
        assertTrue(LampRig.awaitCondition(() -> tabLoops() == 1));

        // Moves the main looper 65 s on while Beta plays, and its position shows as 1:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertTrue(LampRig.awaitCondition(() -> text(R.id.tvCurrentTime).equals("1:05")));
        // 54 is 65 of Beta's 120 seconds as a whole percent: 65 × 100 / 120 = 54.2.
        assertEquals(54, ((SeekBar) view(R.id.seekBarMusic)).getProgress());
        // A touch a quarter of the way across the bar seeks to 0:30, a quarter of 2:00.
        LampRig.touch(view(R.id.seekBarMusic), 0.25f, 0.5f);
        assertTrue(LampRig.awaitCondition(() -> text(R.id.tvCurrentTime).equals("0:30")));

        // The first tap pauses and shows bg_play; the second resumes and shows bg_play_pause.
        view(R.id.imageViewPlay).performClick();
        assertEquals(R.drawable.bg_play, playIcon());
        view(R.id.imageViewPlay).performClick();
        assertEquals(R.drawable.bg_play_pause, playIcon());
    }

    @Test
    public void musicLevelReachesTheLampShapedByStyleInThePalettesColour() throws Exception {
        // viewColor3 becomes the palette before songs are chosen, and it gives the colour frame 00
        // 00 ff that is checked at the end.
        BleRig.editColors(activity, R.id.viewColor3);
        chooseSongs();
        // The rhythm bar is pushed fully right before the first capture.
        LampRig.touch(view(R.id.seekBarRhythm), 1f, 0.5f);
        // With every FFT byte at 40, the lamp gets brightness 0x20 (32). Style 1 then gives 0x32
        // (50) and style 2 gives 0, until a capture at 80 gives 0x64 (100).
        capture((byte) 40);
        assertTrue(BleRig.received(LAMP, "7e 04 01 20 ff ff ff 00 ef"));
        segment(1);
        assertTrue(BleRig.received(LAMP, "7e 04 01 32 ff ff ff 00 ef"));
        segment(2);
        assertTrue(BleRig.received(LAMP, "7e 04 01 00 ff ff ff 00 ef"));
        capture((byte) 80);
        assertTrue(BleRig.received(LAMP, "7e 04 01 64 ff ff ff 00 ef"));
        assertTrue(BleRig.received(LAMP, "7e 07 05 03 00 00 ff 00 ef"));
        // Every colour frame the lamp received carries the palette's colour, not just one of them.
        assertTrue(BleRig.frames.get(LAMP).stream().filter(frame -> frame.startsWith("7e 07 05 03"))
                .allMatch(frame -> frame.equals("7e 07 05 03 00 00 ff 00 ef")));
    }

    @Test
    public void microphoneLevelReachesTheLampAndSwitchingTabsPausesBoth() throws Exception {
        chooseSongs();
        // Leaving the music tab and coming back leaves playback paused, which shows as bg_play.
        BleRig.tab(activity, 1);
        BleRig.tab(activity, 3);
        assertEquals(R.drawable.bg_play, playIcon());

        // radioButtonTwo shows the volume circle, and a click on the circle starts recording.
        view(R.id.radioButtonTwo).performClick();
        VolumCircleBar circle = view(R.id.volumCircleBar);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // An amplitude of 1000 reaches the lamp as 0x3c (60), and 10000 reaches it as 0x50 (80).
        amplitude = 1000;
        circle.performClick();
        assertTrue(BleRig.received(LAMP, "7e 04 01 3c ff ff ff 00 ef"));
        amplitude = 10000;
        assertTrue(BleRig.received(LAMP, "7e 04 01 50 ff ff ff 00 ef"));
        // At 10000 the circle lights 16 blocks.
        assertTrue(LampRig.awaitCondition(() -> circle.getLitBlocks() == 16));
        // Colour frames are also sent while the microphone drives the level.
        assertTrue(BleRig.frames.get(LAMP).stream().anyMatch(frame -> frame.startsWith("7e 07 05 03")));
        // a silent room is brightness 0
        amplitude = 0;
        assertTrue(BleRig.received(LAMP, "7e 04 01 00 ff ff ff 00 ef"));

        // Switching to tab 0 stops the circle's recording.
        BleRig.tab(activity, 0);
        assertFalse(circle.isRecording());
        // closing the screen gives back the microphone and the Visualizer and ends the tab's loop
        BleRig.close();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, ((AudioRecord) musicField("ar")).getState());
        assertThrows(IllegalStateException.class, () -> visualizer().getEnabled());
        assertTrue(LampRig.awaitCondition(() -> tabLoops() == 0));
    }

    @Test
    public void emptyChoicesAreRefusedWithAToast() {
        // No songs are chosen in this test, so Play only shows the toast.
        view(R.id.imageViewPlay).performClick();
        assertEquals("Please choose songs first", ShadowToast.getTextOfLatestToast());
        // The toast is reset between steps so that each assertion sees only its own step's toast.
        ShadowToast.reset();
        LampRig.touch(view(R.id.seekBarMusic), 0.5f, 0.5f);
        assertEquals("Please choose songs first", ShadowToast.getTextOfLatestToast());
        // The refused seek leaves the bar at 0.
        assertEquals(0, ((SeekBar) view(R.id.seekBarMusic)).getProgress());

        // Built without the tab's request and confirmed with nothing checked: the toast shows and
        // the activity stays open.
        MusicLibActivity library = Robolectric.buildActivity(MusicLibActivity.class).setup().get();
        ShadowToast.reset();
        library.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please choose songs first", ShadowToast.getTextOfLatestToast());
        assertFalse(library.isFinishing());

        EditColorActivity edit = Robolectric.buildActivity(EditColorActivity.class).setup().get();
        // A second tap on a chosen block unselects it, so Save finds no colour and refuses.
        edit.findViewById(R.id.viewColor1).performClick();
        assertTrue(edit.findViewById(R.id.viewColor1).isSelected());
        edit.findViewById(R.id.viewColor1).performClick();
        assertFalse(edit.findViewById(R.id.viewColor1).isSelected());
        edit.findViewById(R.id.buttonSave).performClick();
        assertEquals("Tap a colour to choose it", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
