/*
 * Drives a light from sound in two modes, chosen by the radio group. In music mode, a MediaPlayer
 * plays tracks from the app's shared Mp3 list. A Visualizer on its session turns each FFT capture
 * into a 0 to 100 level in channelValue, and the thread from sendMusicData turns that level into
 * brightness and periodic colours through the host activity. In microphone mode, run() reads
 * AudioRecord buffers and posts their mean square to mHandler, which converts it to a 0 to 100
 * level and sets the volume bar, brightness and a colour. Both loops wait periodTime minus rhythm
 * milliseconds per tick and read isSending and the player state that the UI callbacks change.
 * Colours come from the palette that EditColorActivity returns, or are random when no palette is
 * set.
 */
package com.ixtavia.wifi.view.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.adapter.AnimationListenerAdapter;
import com.common.adapter.OnSeekBarChangeListenerAdapter;
import com.common.uitl.DrawTool;
import com.common.uitl.ListUtiles;
import com.common.uitl.LogUtil;
import com.common.uitl.StringUtils;
import com.common.uitl.Tool;
import com.common.view.ScrollForeverTextView;
import com.common.view.Segment;
import com.common.view.SegmentedRadioGroup;
import com.ixtavia.constant.Constant;
import com.ixtavia.wifi.App;
import com.ixtavia.ble.MainBleActivity;
import com.ixtavia.ble.MusicLibActivity;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.activity.EditColorActivity;
import com.ixtavia.wifi.bean.Mp3;
import com.ixtavia.wifi.bean.MyColor;
import com.ixtavia.wifi.view.VolumCircleBar;
import com.ixtavia.wifi.view.frame.BleSubTabView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

@SuppressLint("NewApi")
public class BleSubTabMusic extends BleSubTabView implements Runnable {
    private Segment segment;
    private ImageView imageViewPre;
    private ImageView imageViewPlay;
    private ImageView imageViewNext;
    private ImageView imageRotate;
    private ScrollForeverTextView textViewAutoAjust;
    private ArrayList<MyColor> colors;
    private VolumCircleBar volumCircleBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private Button buttonMusicLib;
    private SegmentedRadioGroup bt_switch;
    private SeekBar seekBarRhythm;
    private LinearLayout llBottom;
    private SeekBar seekBarMusic;
    /**
     * When false, the music level is not sent, progress updates stop, and pauseMusic does nothing;
     * tapping the rotating image flips it and swaps the image to match.
     */
    private boolean isSending = true;
    /**
     * Set to true by the send thread as its first step; sendMusicData creates a thread only while
     * this is false or no thread exists.
     */
    private boolean isStartTimer = false;
    /**
     * Base tick in milliseconds for both loops, before rhythm is subtracted.
     */
    private int periodTime = 300;
    /**
     * Set from seekBarRhythm, from 0 to 250, and subtracted from periodTime.
     */
    private int rhythm = 0;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private Mp3 currentMp3;
    private Animation animationRotate;
    private Thread sendMusicThread;
    private Thread recordThread;

    /**
     * The recorder is built with the object, from the microphone at 8000 Hz with 16-bit PCM and
     * the smallest buffer the platform reports for that setup; run() starts it and onDestroy
     * releases it.
     */
    private static int SAMPLE_RATE_IN_HZ = 8000; // 设置采样率
    private int bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT); // 通过AudioRecord的静态方法得到最小缓冲区大小
    private AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bs);
    private Animation animationScale;

    /**
     * Request code for the music library; onActivityResult matches it.
     */
    private static final int INT_GO_SELECT_MUSIC = 100;

    /**
     * Message kinds for mHandler, both posted by run(); INT_EDIT_COLOR is a request code for the
     * colour editor.
     */
    private static final int INT_UPDATE_PROGRESS = 101;

    private static final int INT_EDIT_COLOR = 102;

    private static final int INT_UPDATE_RECORD = 103;

    public BleSubTabMusic(MainBleActivity activity) {
        super(activity);
    }

    /**
     * Inflates the layout and wires every control; it must run before onShow, onResume or any play
     * method, since those use the views and the random generator assigned here.
     */
    @Override
    public void initView() {
        mContentView = View.inflate(mActivity, R.layout.sub_tab_ble_muisc, null);
        random = new Random();
        segment = (Segment) findViewById(R.id.segmentStyle);
        // The style segment starts on Pop, which passes the music level through unchanged in
        // sendMusicValue.
        segment.setIndex(Constant.MUSIC_STYLE_POP);
        imageViewPre = (ImageView) findViewById(R.id.imageViewPre);
        imageViewPlay = (ImageView) findViewById(R.id.imageViewPlay);
        imageViewNext = (ImageView) findViewById(R.id.imageViewNext);
        textViewAutoAjust = (ScrollForeverTextView) findViewById(R.id.textViewAutoAjust);
        tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);

        imageViewPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAnimationPress(v);
                playPre();
            }

        });
        imageViewPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAnimationPress(v);
                playPause();
            }

        });
        imageViewNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAnimationPress(v);
                playNext();
            }

        });

        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        seekBarMusic = (SeekBar) findViewById(R.id.seekBarMusic);
        animationScale = AnimationUtils.loadAnimation(mActivity,
                R.anim.layout_scale);
        animationRotate = AnimationUtils.loadAnimation(mActivity,
                R.anim.rotate_frover);
        animationRotate.setInterpolator(new LinearInterpolator());
        animationRotate.setRepeatCount(Animation.INFINITE);
        animationRotate.setAnimationListener(new AnimationListenerAdapter() {

        });
        imageRotate = (ImageView) findViewById(R.id.imageViewRotate);
        imageRotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image shows whether sending is on: the black variant is shown after sending
                // is switched off.
                if (isSending) {
                    imageRotate
                            .setImageResource(com.welvolin.wifi.R.drawable.bg_special_black);
                } else {
                    imageRotate.setImageResource(R.drawable.bg_special);
                }
                isSending = !isSending;
            }
        });
        buttonMusicLib = (Button) findViewById(R.id.buttonMusicLib);
        buttonMusicLib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MusicLibActivity.class);
                // On RESULT_OK, onActivityResult starts playing the first track of the list.
                mActivity.startActivityForResult(intent, INT_GO_SELECT_MUSIC);

            }
        });

        findViewById(R.id.textViewEdit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 选择色盘 或者 选择默认色盘
                Intent intent = new Intent(mActivity, EditColorActivity.class);
                mActivity.startActivityForResult(intent, INT_EDIT_COLOR);
            }
        });

        seekBarRhythm = (SeekBar) findViewById(R.id.seekBarRhythm);
        seekBarRhythm
                .setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {
                        float fl = progress / 100f;
                        // This maps the bar to a delay reduction. For example, progress 40 gives
                        // rhythm = 100, so the polling loops wait 300 - 100 = 200 ms; progress 100
                        // gives rhythm = 250, which is a 50 ms wait.
                        rhythm = (int) (250 * fl);
                        LogUtil.i("ble", "rhythm:" + rhythm);
                    }
                });

        volumCircleBar = (VolumCircleBar) findViewById(R.id.volumCircleBar);
        volumCircleBar.setVisibility(View.GONE);
        volumCircleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recording may toggle only while sending is off or no track is playing; otherwise
                // a toast asks the user to close the music first.
                if (!isSending
                        || !(mediaPlayer != null && mediaPlayer.isPlaying())) {
                    volumCircleBar.toggleRecord();
                    return;
                }
                Toast.makeText(mActivity, com.welvolin.wifi.R.string.please_close_music, Toast.LENGTH_SHORT).show();
            }
        });

        bt_switch = (SegmentedRadioGroup) findViewById(R.id.bt_switch);
        bt_switch.check(R.id.radioButtonOne);
        bt_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first option shows the music controls and stops any recording; the other
                // shows the volume bar and pauses the music.
                if (R.id.radioButtonOne == checkedId) {
                    segment.setVisibility(View.VISIBLE);
                    imageRotate.setVisibility(View.VISIBLE);
                    volumCircleBar.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                    pauseVolum();
                } else {
                    segment.setVisibility(View.INVISIBLE);
                    imageRotate.setVisibility(View.GONE);

                    volumCircleBar.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.GONE);
                    pauseMusic();
                }
            }
        });

        seekBarMusic
                .setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking needs a current track; without one the bar snaps back to 0 and a
                        // toast asks for a list.
                        if (currentMp3 == null) {
                            Tool.ToastShow(mActivity, R.string.chose_list);
                            seekBar.setProgress(0);
                            return;
                        }
                        if (!ListUtiles.isEmpty(App.getApp().getMp3s())) {
                            System.out.println("progress-->"
                                    + seekBar.getProgress());
                            int duration = currentMp3.getDuration();
                            // Progress is a percent of the Mp3's stored duration; for example,
                            // progress 25 on a duration of 200000 seeks to 50000.
                            int current = seekBar.getProgress() * duration
                                    / 100;
                            System.out.println("current-->" + current);
                            mediaPlayer.seekTo(current);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        sendMusicData();
    }

    private void sendMusicData() {
        // Once the running thread has set isStartTimer, later onResume calls start no second
        // thread.
        if (sendMusicThread == null || !isStartTimer) {
            sendMusicThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    isStartTimer = true;
                    do { // 一直运行到界面结束
                        // The tick period is periodTime - rhythm, which ranges from 300 ms down to
                        // 50 ms.
                        Tool.delay(periodTime - rhythm);
                        try {
                            // channelValue is written by the visualizer callback. Nothing is sent
                            // while it is 0, while sending is switched off, or while no track is
                            // playing.
                            if (channelValue > 0 && isSending ) {
                                if(mediaPlayer != null && mediaPlayer.isPlaying()){
                                    sendMusicValue(getRandColor(), channelValue);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!mActivity.isFinishing());
                }
            });
            sendMusicThread.start();
        }
    }

    private Random random;
    private Visualizer mVisualizer;

    /**
     * Returns null when no palette has been chosen; the callers then fall back to random RGB
     * values.
     */
    private MyColor getRandColor() {
        if (colors == null) {
            return null;
        }
        int r = random.nextInt(colors.size());
        return colors.get(r);
    }

    private void playAnimationPress(View v) {
        v.startAnimation(animationScale);
    }

    /**
     * Shows elapsed time as a whole percent of the Mp3's duration; for example, 30000 of 120000
     * gives 25. It is skipped when the duration is 0, which avoids dividing by zero, and once the
     * position reaches the duration.
     */
    private void updatePlayProgress(Mp3 currentMp3) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int duration = currentMp3.getDuration();
            int current = mediaPlayer.getCurrentPosition();
            if (duration != 0 && current < duration) {
                int percent = current * 100 / duration;
                seekBarMusic.setProgress(percent);
            }

        }
    }

    @Override
    public void onShow() {
        // One thread runs the tab's loop; later calls find it running.
        if (recordThread == null) {
            recordThread = new Thread(this);
            recordThread.start();
        }
    }

    /**
     * With no current track, it starts index 0. Otherwise it moves one forward, wrapping from the
     * last index to 0, and restarts at 0 when the current track is no longer in the list. For
     * example, in a list of 3, index 2 goes to 0.
     */
    public void playNext() {
        if (currentMp3 == null) {
            if (!ListUtiles.isEmpty(App.getApp().getMp3s())) {
                startPlay(0);
            } else {
                Tool.ToastShow(mActivity, R.string.chose_list);
            }
            return;
        }
        if (!ListUtiles.isEmpty(App.getApp().getMp3s())) {
            int currentIndex = findCurrentIndex(currentMp3);
            if (currentIndex == -1) {
                // 重头开始
                startPlay(0);
            } else {
                if (currentIndex < App.getApp().getMp3s().size() - 1) {
                    currentIndex++;
                    startPlay(currentIndex);
                } else if (currentIndex == App.getApp().getMp3s().size() - 1) {
                    startPlay(0);
                }
            }

        } else {
            Tool.ToastShow(mActivity, R.string.chose_list);
        }
    }

    /**
     * Mirrors playNext: it moves one back, and index 0 wraps to the last track; a missing current
     * track restarts at 0.
     */
    public void playPre() {
        if (currentMp3 == null) {
            if (!ListUtiles.isEmpty(App.getApp().getMp3s())) {
                startPlay(0);
            } else {
                Tool.ToastShow(mActivity, R.string.chose_list);
            }
            return;
        }
        if (!ListUtiles.isEmpty(App.getApp().getMp3s())) {
            int currentIndex = findCurrentIndex(currentMp3);
            if (currentIndex == -1) {
                // 重头开始
                startPlay(0);
            } else {
                if (currentIndex > 0) {
                    currentIndex--;
                    startPlay(currentIndex);
                } else if (currentIndex == 0) {
                    startPlay(App.getApp().getMp3s().size() - 1);
                }
            }

        } else {
            Tool.ToastShow(mActivity, R.string.chose_list);
        }
    }

    /**
     * Pauses only while sending is on, so switching modes with sending off leaves playback
     * running.
     */
    public void pauseMusic() {
        if (isSending && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imageViewPlay.setImageResource(R.drawable.bg_play);
        }
    }

    public void pauseVolum() {
        if (volumCircleBar != null && volumCircleBar.isRecording()) {
            volumCircleBar.toggleRecord();
        }
    }

    /**
     * With no player yet, it starts track 0. Otherwise it pauses a playing track, or resumes the
     * existing player when a track is current. With a player but no current track, it starts track
     * 0. The button image is swapped to match each outcome.
     */
    public void playPause() {
        if (ListUtiles.isEmpty(App.getApp().getMp3s())) {
            Tool.ToastShow(mActivity, R.string.chose_list);
            return;
        }
        if (mediaPlayer == null) {
            startPlay(0);
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imageViewPlay.setImageResource(R.drawable.bg_play);
        } else {
            if (currentMp3 != null) {
                mediaPlayer.start();
            } else {
                if (!ListUtiles.isEmpty(App.getApp().getMp3s())) {
                    startPlay(0);
                } else {
                    Tool.ToastShow(mActivity, R.string.chose_list);
                    return;
                }
            }
            imageViewPlay.setImageResource(R.drawable.bg_play_pause);
        }
    }

    /**
     * 播放音乐
     */
    public void playMp3(final Mp3 mp3) {
        // One MediaPlayer is reused for every track: stop it if playing, reset it, set the file,
        // prepare it synchronously and start it. The Visualizer is built only once, on the first
        // player's audio session, since isVisualizerSet stays true. Any exception is logged and
        // not rethrown, so callers go on as if the track had started.
        try {

            currentMp3 = mp3;
            setTitles(mp3);
            setAlbumImage(imageRotate, mp3);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mp3.getUrl());
            // On completion, the next track in the list plays, and the last wraps to the first; if
            // the finished track is no longer in the list, playback stops.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完毕即播放下一首
                    LogUtil.i("ble", "play next");
                    // Capture is paused here; the following playMp3 enables it again after
                    // installing the listener.
                    mVisualizer.setEnabled(false);
                    try {
                        ArrayList<Mp3> list = App.getApp().getMp3s();
                        int index = findCurrentIndex(mp3);
                        LogUtil.i("ble", "play next:" + index);
                        if (-1 == index || ListUtiles.isEmpty(list)) {
                            return;
                        } else {
                            if (index == list.size() - 1) {
                                // 最后一首 继续第一首
                                playMp3(list.get(0));
                            } else if (index <= list.size() - 2) {
                                // 播放下一首
                                playMp3(list.get(index + 1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i("ble", "error:" + e.getMessage());
                    }
                }
            });
            if (!isVisualizerSet) {
                // 建立可视化对象
                isVisualizerSet = true;
                mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                // Uses the smallest capture size the platform supports.
                mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
            mVisualizer.setEnabled(false);
            // The listener is installed while capture is disabled. The flags ask for FFT data
            // only, at half the maximum rate, so updates arrive through onFftDataCapture.
            mVisualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        @Override
                        public void onWaveFormDataCapture(Visualizer visualizer,
                                                          byte[] bytes, int samplingRate) {
                            updateVisualizer(bytes);
                        }

                        @Override
                        public void onFftDataCapture(Visualizer visualizer,
                                                     byte[] fft, int samplingRate) {
                            updateVisualizer(fft);
                        }
                    }, Visualizer.getMaxCaptureRate() / 2, false, true); // 最大捕获率的一半
            mVisualizer.setEnabled(true);
            // Starts the record loop if onShow has not already started it.
            if (recordThread == null) {
                recordThread = new Thread(this);
                recordThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ble", "msg:" + e.getMessage());
        }
    }

    /**
     * Without an artist, only the title is shown; otherwise the formatted string gets the title
     * wrapped in << >>, the artist and the album.
     */
    private void setTitles(Mp3 mp3) {
        String artist = mp3.getArtist();
        if (StringUtils.isEmpty(artist)) {
            textViewAutoAjust.setText(mp3.getTitle());
        } else {
            String title = getActivity().getResources()
                    .getString(R.string.ablum_title,
                            "<<" + mp3.getTitle() + ">>", mp3.getArtist(),
                            mp3.getAlbum());
            textViewAutoAjust.setText(title);
        }
    }


    @SuppressLint("NewApi")
    private void setAlbumImage(ImageView imageViewImg, Mp3 mp3) {
        // Shows the file's embedded picture, rounded; with no picture or any failure, the default
        // image is shown. The retriever is released before the bytes are decoded.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(mp3.getUrl());
            byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
            mediaMetadataRetriever.release();
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                // 设置圆形边角
                bitmap = DrawTool.toRoundBitmap(bitmap);
                imageRotate.setImageBitmap(bitmap);
            } else {
                imageRotate.setImageResource(R.drawable.bg_special);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ble", "error msg:" + e.getMessage());
            imageRotate.setImageResource(R.drawable.bg_special);

        }
    }

    /**
     * Created with no looper argument, so it handles messages on the thread that built the tab:
     * progress ticks and microphone levels posted by run().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INT_UPDATE_PROGRESS:
                    updatePlayProgress(currentMp3);
                    if (mediaPlayer != null) {
                        // Elapsed time is shown as m:ss; for example, 75000 ms is 75 s, shown as
                        // 1:15, and 5000 ms is shown as 0:05.
                        int current = mediaPlayer.getCurrentPosition();
                        int musicTime = current / 1000;
                        String time = "";
                        if (musicTime < 60) {
                            // 不足一分钟
                            if (musicTime < 10) {
                                time = "0:0" + musicTime;
                            } else {
                                time = "0:" + musicTime;
                            }
                        } else {
                            // 分钟:秒
                            String minute = "";
                            if (musicTime % 60 < 10) {
                                minute = "0" + musicTime % 60;
                            } else {
                                minute = "" + musicTime % 60;
                            }
                            time = "" + musicTime / 60 + ":" + minute;
                        }

                        tvCurrentTime.setText(time);
                    }
                    break;
                case INT_UPDATE_RECORD:
                    // The level is 10*log10 of the mean square. For example, 1e6 gives 60. Results
                    // below 60 are lowered by 40 but not below 0, so 50 becomes 10 and silence,
                    // whose log is minus infinity, 0; results above 100 are capped at 100.
                    int dB = (int) (10 * Math.log10((double) msg.obj));
                    if (dB < 60) {
                        dB = Math.max(dB, 40) - 40;
                    } else if (dB >= 60) {
                        System.out.println("value:" + dB);
                        if(dB > 100){
                            dB = 100;
                        }
                    }
                    // The 0 to 100 level drives both the volume bar, as a fraction, and the
                    // brightness.
                    float percent = dB / 100f;
                    volumCircleBar.updateVolumRate(percent);
                    mActivity.setBrightNess(dB);
                    // The colour is sent 20 ms after the brightness, through a new Handler on the
                    // same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendVolumValue(getRandColor());
                        }
                    },20);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Releases the visualizer, the recorder and the player, and clears mediaPlayer so that a later
     * play call would build a new player.
     */
    @Override
    public void onDestroy() {
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        ar.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Uses the palette colour when one is given, or three random channel values otherwise.
     */
    private void sendVolumValue(MyColor color) {
        if(color != null){
            mActivity.setRgb(color.r, color.g, color.b);
        }else{
            mActivity.setRgb(getRandIntColor(),getRandIntColor(),getRandIntColor());
        }

    }

    /**
     * Guards the single creation of mVisualizer in playMp3.
     */
    boolean isVisualizerSet = false;

    /**
     * Counts sendMusicValue calls since the last colour change, from 0 to 7.
     */
    int degree = 0;
    /**
     * Written in the visualizer capture callback and read by the send thread; volatile makes each
     * new value visible to that thread.
     */
    private volatile int channelValue;
    Random rand = new Random();

    private void sendMusicValue(MyColor color, int channel) {
        int styleIndex = segment.getIndex();
        // Soft maps the level to 50 or 100, Rock to 0 or 100, and Pop passes the level through
        // unchanged. For example, 63 becomes 100 in both styles, and 30 becomes 50 or 0.
        switch (styleIndex) {
            case Constant.MUSIC_STYLE_SOFT:// 高低音
            {
                if (channel >= 50) {
                    channel = 100;
                } else {
                    channel = 50;
                }

            }
            break;
            case Constant.MUSIC_STYLE_ROCK: {
                if (channel >= 50) {
                    channel = 100;
                } else {
                    channel = 0;
                }
            }
            break;
            default:
                break;
        }
        // Each cycle is eight calls: while degree is 0 to 6, the call sets the brightness and
        // counts up; when it reaches 7, the call sets a colour instead and resets to 0. So there
        // are seven brightness updates for each colour change.
        int maxCount = 7;
        if(degree == maxCount){
            degree = 0;
            if(color != null){
                mActivity.setRgb(color.r, color.g, color.b);
            }else{
                mActivity.setRgb(getRandIntColor(),getRandIntColor(),getRandIntColor());
            }
        }else{
            mActivity.setBrightNess(channel);
            degree ++;
            if(degree > maxCount){
                degree = 0;
            }
        }
    }

    /**
     * Returns 0 to 254, since the bound of nextInt is exclusive.
     */
    private int getRandIntColor(){
        return rand.nextInt(255);
    }

    /**
     * Builds magnitudes from the FFT pairs. model[0] is the absolute DC byte, and for j from 1 to
     * 47 model[j] is the hypotenuse of the real and imaginary bytes at 2j and 2j+1; entries after
     * 47 stay 0. avgData then averages every entry after index 0, zeros included, into
     * channelValue.
     */
    private void updateVisualizer(byte[] fft) {
        int mSpectrumNum = 48;
        // 收到数据
        byte[] model = new byte[fft.length / 2 + 1];

        model[0] = (byte) Math.abs(fft[0]);
        int i = 2;
        for (int j = 1; j < mSpectrumNum; ) {
            model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
            i += 2;
            j++;
        }
        channelValue = avgData(model);
    }

    /**
     * Matches with equals, so a track counts as current if it equals a list entry; returns -1 for
     * an empty list or no match.
     */
    private int findCurrentIndex(Mp3 mp3) {
        ArrayList<Mp3> list = App.getApp().getMp3s();
        if (ListUtiles.isEmpty(list)) {
            return -1;
        } else {
            int lsize = list.size();
            for (int i = 0; i < lsize; i++) {
                if (mp3.equals(list.get(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Averages the entries after index 0 with integer division, then scales against 127 to a
     * percent. For example, a sum of 1280 over 64 entries averages 20, and 20/127*100 truncates to
     * 15. The array needs at least two entries, or the division fails.
     */
    public int avgData(byte[] fft) {
        int sum = 0;
        for (int i = 1; i < fft.length; i++) {
            sum += fft[i];
        }
        int ave = sum / (fft.length - 1);
        return (int) (Math.abs(ave / 127f) * 100);
    }

    /**
     * An index past the list is ignored. After playMp3, the total is shown as m:ss from the
     * player's duration, for example 200000 ms, which is 200 s, shown as 3:20, and the elapsed
     * time resets to 0:00.
     */
    private void startPlay(int index) {
        if (!ListUtiles.isEmpty(App.getApp().getMp3s())
                && App.getApp().getMp3s().size() > index) {
            try {
                playMp3(App.getApp().getMp3s().get(index));
                imageViewPlay.setImageResource(R.drawable.bg_play_pause);
                int musicTime = mediaPlayer.getDuration() / 1000;
                String minute = "";
                if (musicTime % 60 < 10) {
                    minute = "0" + musicTime % 60;
                } else {
                    minute = "" + musicTime % 60;
                }
                String time = "" + musicTime / 60 + ":" + minute;
                tvCurrentTime.setText("0:00");
                tvTotalTime.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A music pick starts from the first track; a colour edit replaces the palette with the
        // "color" extra when data is present.
        if (requestCode == INT_GO_SELECT_MUSIC && resultCode == Activity.RESULT_OK) {
            startPlay(0);
        }
        if (requestCode == INT_EDIT_COLOR && resultCode == Activity.RESULT_OK) {
            if(data != null){
                colors = (ArrayList<MyColor>) data.getSerializableExtra("color");
            }
        }
    }

    @Override
    public void run() {
        try {
            // Recording starts once for each thread and is not stopped in this loop; onDestroy
            // releases the recorder.
            ar.startRecording(); // 开始录音
            short[] buffer = new short[bs];
            // The loop ends once the hosting activity is destroyed, or when an exception is
            // thrown. onShow and playMp3 start one thread running it.
            do {
                Tool.delay(periodTime - rhythm);

                // USE MEDIA PLAYER===================START
                if (isSending && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Progress ticks are posted only while sending is on and a track is playing.
                    mHandler.sendEmptyMessage(INT_UPDATE_PROGRESS);
                }
                // USE MEDIA PLAYER===================END

                // USE MIC===================START
                if (volumCircleBar != null && volumCircleBar.isRecording()) {
                    // 获取内录音的大小
                    int r = ar.read(buffer, 0, bs);
                    long v = 0;
                    for (int i = 0; i < buffer.length; i++) {
                        v += buffer[i] * buffer[i];
                    }
                    double value = (double) v / r;
                    Message msg = new Message();
                    msg.what = INT_UPDATE_RECORD;
                    msg.obj = value;
                    mHandler.sendMessage(msg);
                }
                // USE MIC===================END
            } while (!mActivity.isDestroyed());
        } catch (Exception e) {
            // Any exception ends the loop and the thread, and recordThread still holds it, so
            // onShow and playMp3 start no replacement.
            e.printStackTrace();
            return;
        }
    }

}
