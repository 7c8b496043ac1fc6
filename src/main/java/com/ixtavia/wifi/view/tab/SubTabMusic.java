package com.ixtavia.wifi.view.tab;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.common.adapter.OnSeekBarChangeListenerAdapter;
import com.common.uitl.ListUtiles;
import com.common.uitl.LogUtil;
import com.common.uitl.Tool;
import com.common.view.ScrollForeverTextView;
import com.common.view.Segment;
import com.ixtavia.ble.MusicLibActivity;
import com.ixtavia.constant.Constant;
import com.ixtavia.wifi.App;
import com.ixtavia.wifi.activity.MainTabActivity;
import com.ixtavia.wifi.bean.Mp3;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.welvolin.wifi.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the songs chosen in the music library and sends their level to the lamp while they play.
 * Fields that initView assigns have no initializers: SubTabView runs initView before them.
 */
public class SubTabMusic extends SubTabView implements Runnable {

	private static final int INT_GO_SELECT_MUSIC = 100;
	private static final int PERIOD_TIME = 300;
	private static final int COLOR_EVERY = 8;

	private Segment segment;
	private ImageView imageViewPlay;
	private ScrollForeverTextView textViewAutoAjust;
	private MediaPlayer mediaPlayer;
	private Visualizer visualizer;
	private Thread sendThread;
	private Random random;
	private int currentIndex = -1;
	private volatile int rhythm;
	private volatile int level;
	private int sendCount;

	public SubTabMusic(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = createView(R.layout.sub_tab_muisc);
		random = new Random();
		segment = (Segment) findViewById(R.id.segmentStyle);
		imageViewPlay = (ImageView) findViewById(R.id.imageViewPlay);
		textViewAutoAjust = (ScrollForeverTextView) findViewById(R.id.textViewAutoAjust);
		findViewById(R.id.buttonMusicLib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivityForResult(new Intent(mActivity, MusicLibActivity.class), INT_GO_SELECT_MUSIC);
			}
		});
		findViewById(R.id.imageViewPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		imageViewPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playPause();
			}
		});
		findViewById(R.id.imageViewNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		((SeekBar) findViewById(R.id.seekBarRhythm)).setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// As in BleSubTabMusic: 0 sends every 300 ms, 100 every 50 ms.
				rhythm = (int) (250 * (progress / 100f));
			}
		});
	}

	@Override
	public void onShow() {
	}

	/**
	 * The song delta places away from the current one, wrapping at both ends; with no song
	 * playing yet it starts at the first.
	 */
	public static int wrapIndex(int current, int delta, int size) {
		if (current < 0) {
			return 0;
		}
		return ((current + delta) % size + size) % size;
	}

	private void step(int delta) {
		ArrayList<Mp3> mp3s = App.getApp().getMp3s();
		if (ListUtiles.isEmpty(mp3s)) {
			Tool.ToastShow(mActivity, R.string.chose_list);
			return;
		}
		startPlay(wrapIndex(currentIndex, delta, mp3s.size()));
	}

	private void playPause() {
		if (ListUtiles.isEmpty(App.getApp().getMp3s())) {
			Tool.ToastShow(mActivity, R.string.chose_list);
			return;
		}
		if (mediaPlayer == null || currentIndex < 0) {
			startPlay(0);
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imageViewPlay.setImageResource(R.drawable.bg_play);
		} else {
			mediaPlayer.start();
			imageViewPlay.setImageResource(R.drawable.bg_play_pause);
		}
	}

	private void startPlay(int index) {
		ArrayList<Mp3> mp3s = App.getApp().getMp3s();
		Mp3 mp3 = mp3s.get(index);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						step(1);
					}
				});
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(mp3.getUrl());
			mediaPlayer.prepare();
			mediaPlayer.start();
			currentIndex = index;
			textViewAutoAjust.setText(mp3.getTitle());
			imageViewPlay.setImageResource(R.drawable.bg_play_pause);
			startVisualizer();
		} catch (Exception e) {
			LogUtil.e(App.tag, "play error:" + e.getMessage());
		}
	}

	/**
	 * Built once, on the player's audio session; its FFT gives the level that run() sends.
	 */
	private void startVisualizer() {
		if (visualizer == null) {
			visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
			visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
				}

				@Override
				public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
					level = levelOf(fft);
				}
			}, Visualizer.getMaxCaptureRate() / 2, false, true);
		}
		visualizer.setEnabled(true);
		if (sendThread == null) {
			sendThread = new Thread(this, "music-sender");
			sendThread.setDaemon(true);
			sendThread.start();
		}
	}

	/**
	 * The mean magnitude of the FFT's bins, skipping the DC term, as 0 to 100 of the largest one
	 * a byte pair can give.
	 */
	public static int levelOf(byte[] fft) {
		int bins = fft.length / 2;
		if (bins < 2) {
			return 0;
		}
		double sum = 0;
		for (int i = 1; i < bins; i++) {
			sum += Math.hypot(fft[2 * i], fft[2 * i + 1]);
		}
		return (int) Math.min(100, sum / (bins - 1) / 128 * 100);
	}

	/**
	 * The level as the style sends it: Soft gives 50 or 100, Rock 0 or 100, Pop the level itself.
	 */
	public static int shapeLevel(int style, int level) {
		if (style == Constant.MUSIC_STYLE_SOFT) {
			return level >= 50 ? 100 : 50;
		} else if (style == Constant.MUSIC_STYLE_ROCK) {
			return level >= 50 ? 100 : 0;
		}
		return level;
	}

	/**
	 * Sends while the tab's activity lives: each tick of 300 ms less the rhythm, the playing
	 * song's level as brightness, and every eighth tick a random colour instead.
	 */
	@Override
	public void run() {
		while (!mActivity.isFinishing()) {
			Tool.delay(PERIOD_TIME - rhythm);
			try {
				if (level > 0 && mediaPlayer != null && mediaPlayer.isPlaying()) {
					if (++sendCount % COLOR_EVERY == 0) {
						mActivity.setRgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
					} else {
						mActivity.setBrightNess(shapeLevel(segment.getIndex(), level));
					}
				}
			} catch (Exception e) {
				LogUtil.e(App.tag, "send error:" + e.getMessage());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INT_GO_SELECT_MUSIC && resultCode == Activity.RESULT_OK
				&& !ListUtiles.isEmpty(App.getApp().getMp3s())) {
			startPlay(0);
		}
	}

	@Override
	public void onDestroy() {
		if (visualizer != null) {
			visualizer.release();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
