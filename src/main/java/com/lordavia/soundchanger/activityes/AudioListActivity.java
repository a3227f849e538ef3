/*
 * Lists the saved recordings screen, where a background task scans the audio directory, keeps the
 * plain files whose names lack ".temp", sorts them with FileTimeComparator and hands the list to
 * AudioFileAdapter on the UI thread. The list is empty until that task finishes, and the only
 * button closes the screen.
 */
package com.lordavia.soundchanger.activityes;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lordavia.common.service.analytics.StatsTracker;
import com.lordavia.soundchanger.adapter.AudioFileAdapter;
import com.lordavia.soundchanger.ads.InterstitialAdManager;
import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.voicechanger.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioListActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    AudioFileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        findViewById(R.id.back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.audioListView);
        adapter = new AudioFileAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AudioListItemClickListener(this));
        Log.d("AudioListActivity", " new GetAudioDataTask().execute()");
        // The scan runs on the shared thread pool instead of the serial default executor, so it
        // does not queue behind other AsyncTasks the app has started.
        new AudioLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.getInstance().trackScreen("已保存录音列表界面");
    }

    @Override
    protected void onDestroy() {
        // The interstitial ad manager is released before super.onDestroy().
        InterstitialAdManager.getInstance().release();
        super.onDestroy();
    }

    class AudioLoadTask extends AsyncTask<String, Void, List<File>> {

        @Override
        protected List<File> doInBackground(String... params) {
            Log.d("AudioListActivity", "GetAudioDataTask start");
            // listFiles returns null when the directory is missing or cannot be read.
            File[] files = AudioFileUtils.getAudiosDir(AudioListActivity.this).listFiles();
            List<File> resultFile = new ArrayList<File>();
            // On a null listing the task still returns an empty list, so the adapter is always
            // given a non-null list.
            if (files != null) {
                for (File file : files) {
                    // Directories are skipped, and so is any name containing ".temp" anywhere, so
                    // both "a.temp" and "a.temp.pcm" are left out.
                    if (!file.isFile() || file.getName().contains(".temp"))
                        continue;
                    resultFile.add(file);
                }
            }
            Collections.sort(resultFile, new FileTimeComparator(this));
            Log.d("AudioListActivity", "GetAudioDataTask end resultFile.size:" + resultFile.size());
            return resultFile;
        }

        @Override
        protected void onPostExecute(List<File> list) {
            // onPostExecute runs on the UI thread, which is what makes it safe to hand the result
            // to the adapter here.
            showAudioFiles(list);
        }

        protected void showAudioFiles(List<File> resultFile) {
            Log.d("AudioListActivity", "adapter resultFile.size:" + resultFile.size());
            adapter.setFiles(resultFile);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; every other view id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
