package com.lordavia.soundchanger.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordavia.soundchanger.model.ChangerPreset;
import com.lordavia.voicechanger.pro.R;

import java.util.List;

/**
 * One page per voice preset. Playing and loading are kept in each SoundItem, so they can be set
 * before the pager has made the page; they are applied again whenever the page is made.
 */
public class SoundPagerAdapter extends PagerAdapter {
    private List<SoundItem> items;
    private Context context;
    private PlayPauseListener listener;
    // Pages the pager holds right now, by position
    private SparseArray<View> pages = new SparseArray<View>();

    public SoundPagerAdapter(List<SoundItem> items, Context context, PlayPauseListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_sound_page, container, false);
        ChangerPreset preset = items.get(position).getPreset();
        ImageView body = (ImageView) page.findViewById(R.id.sound_body);
        ImageView head = (ImageView) page.findViewById(R.id.sound_head);
        if (preset != null) {
            body.setImageResource(preset.getBodyIconRes());
            // -1 means the preset has no head icon
            if (preset.getHeadIconRes() != -1) {
                head.setImageResource(preset.getHeadIconRes());
                head.setVisibility(View.VISIBLE);
            } else {
                head.setVisibility(View.GONE);
            }
        } else {
            head.setVisibility(View.GONE);
        }
        ImageView playPause = (ImageView) page.findViewById(R.id.sound_play_pause);
        playPause.setOnClickListener(new PlayPauseViewListener(this));
        applyState(page, items.get(position));
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pages.get(position) == object)
            pages.remove(position);
    }

    public void setItemPlaying(int position, boolean playing) {
        items.get(position).playing = playing;
        applyState(pages.get(position), items.get(position));
    }

    /**
     * Loading is reported while a preview runs, so it sets the play/pause icon too.
     */
    public void setItemLoading(int position, boolean loading) {
        items.get(position).loading = loading;
        items.get(position).playing = loading;
        applyState(pages.get(position), items.get(position));
    }

    /**
     * Shows an item's playing and loading state on its page; a page not made yet is skipped.
     */
    private void applyState(View page, SoundItem item) {
        if (page == null)
            return;
        ImageView playPause = (ImageView) page.findViewById(R.id.sound_play_pause);
        playPause.setImageResource(item.playing ? R.mipmap.pause : R.mipmap.play);
        page.findViewById(R.id.sound_loading).setVisibility(item.loading ? View.VISIBLE : View.GONE);
    }

    public static class SoundItem {
        private ChangerPreset preset;
        boolean playing;
        boolean loading;

        public ChangerPreset getPreset() {
            return preset;
        }

        public void setPreset(ChangerPreset preset) {
            this.preset = preset;
        }
    }

    public interface PlayPauseListener {
        void onPlayPauseClick(ImageView playPause);
    }

    /**
     * Hands the tapped play/pause image to the listener, which sets its icon.
     */
    static class PlayPauseViewListener implements View.OnClickListener {
        final SoundPagerAdapter adapter;

        PlayPauseViewListener(SoundPagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null)
                adapter.listener.onPlayPauseClick((ImageView) v);
        }
    }
}
