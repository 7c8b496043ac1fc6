/*
 * Fills mp3s once in onCreate from a MediaStore query and shows it through an inner adapter. Taps
 * are tracked in a separate checked list that both the adapter and the click handler read. Confirm
 * copies mp3s, keeps only the checked entries and hands them to the App object before finishing
 * with RESULT_OK; with nothing checked it only shows a toast.
 */
package com.ixtavia.ble;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.uitl.Tool;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.App;
import com.ixtavia.wifi.bean.Mp3;

import java.util.ArrayList;

/**
 * Lists the device's audio from MediaStore; Confirm keeps the checked songs as the play list.
 */
public class MusicLibActivity extends Activity {

	private final ArrayList<Mp3> mp3s = new ArrayList<Mp3>();
	/**
	 * Checked songs in tap order; its entries are the very objects in mp3s, compared by identity
	 * since Mp3 has no equals.
	 */
	private final ArrayList<Mp3> checked = new ArrayList<Mp3>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_lib);
		loadMp3s();
		ListView listView = (ListView) findViewById(R.id.listViewMuiscsList);
		listView.setAdapter(new Mp3Adapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mp3 mp3 = mp3s.get(position);
				// remove returns false when the song was not checked, so one tap toggles it either
				// way.
				if (!checked.remove(mp3)) {
					checked.add(mp3);
				}
				((CheckBox) view.findViewById(R.id.checkBoxSelect)).setChecked(checked.contains(mp3));
			}
		});
		findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checked.isEmpty()) {
					Tool.ToastShow(MusicLibActivity.this, R.string.chose_list);
					return;
				}
				// Kept in list order, whatever order they were checked in.
				ArrayList<Mp3> selected = new ArrayList<Mp3>(mp3s);
				selected.retainAll(checked);
				App.getApp().setMp3s(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void loadMp3s() {
		// The projection order fixes the column indices 0 to 4 read below; rows come sorted by
		// title.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
				null, null, MediaStore.Audio.Media.TITLE);
		// A null cursor leaves the list empty, so the screen shows no rows.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				Mp3 mp3 = new Mp3();
				mp3.setTitle(cursor.getString(0));
				mp3.setArtist(cursor.getString(1));
				mp3.setAlbum(cursor.getString(2));
				mp3.setUrl(cursor.getString(3));
				mp3.setDuration(cursor.getInt(4));
				mp3s.add(mp3);
			}
		} finally {
			// Closed in finally, so a failing read does not leak the cursor.
			cursor.close();
		}
	}

	private class Mp3Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mp3s.size();
		}

		@Override
		public Mp3 getItem(int position) {
			return mp3s.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old checkbox state, so every call sets it again from
			// checked.
			if (convertView == null) {
				convertView = View.inflate(MusicLibActivity.this, R.layout.item_mp3, null);
			}
			Mp3 mp3 = getItem(position);
			((TextView) convertView.findViewById(R.id.textViewTitle)).setText(mp3.getTitle());
			((TextView) convertView.findViewById(R.id.textViewSinger)).setText(mp3.getArtist());
			((CheckBox) convertView.findViewById(R.id.checkBoxSelect)).setChecked(checked.contains(mp3));
			return convertView;
		}
	}
}
