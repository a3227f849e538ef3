package com.lordavia.soundchanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.voicechanger.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved recordings: an effect icon read from the file name, then the name itself.
 */
public class AudioFileAdapter extends BaseAdapter {
    private Context context;
    private List<File> files = new ArrayList<File>();

    public AudioFileAdapter(Context context) {
        this.context = context;
    }

    public void setFiles(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_audio_file, parent, false);
        File file = files.get(position);
        ImageView iconView = (ImageView) view.findViewById(R.id.audio_file_icon);
        TextView nameView = (TextView) view.findViewById(R.id.audio_file_name);
        iconView.setImageResource(AudioFileUtils.getVoiceEffectIconRes(file.getName()));
        nameView.setText(file.getName());
        return view;
    }
}
