package com.lordavia.soundchanger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.soundchanger.model.SoundSource;
import com.lordavia.voicechanger.pro.R;

import java.util.List;

/**
 * The background-sound row. The last entry is always the "add" one; only picked sounds (kind 2)
 * can be deleted.
 */
public class BgMusicAdapter extends RecyclerView.Adapter<BgMusicAdapter.Holder> {
    private Context context;
    private List<SoundSource> sources;
    private SoundSource selected;
    Listener listener;

    public BgMusicAdapter(Context context, List<SoundSource> sources) {
        this.context = context;
        this.sources = sources;
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_music, parent, false);
        Holder holder = new Holder(view);
        RowListener rowListener = new RowListener(this, holder);
        view.setOnClickListener(rowListener);
        view.setOnLongClickListener(rowListener);
        holder.deleteButton.setOnClickListener(new DeleteListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SoundSource source = sources.get(position);
        holder.source = source;
        holder.nameView.setText(source.resolveDisplayName(context));
        holder.deleteButton.setVisibility(source.getKind() == 2 ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(source == selected);
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    /**
     * Marks this source as the chosen one; the row chosen before is unmarked.
     */
    public void select(SoundSource source) {
        int oldIndex = sources.indexOf(selected);
        selected = source;
        int newIndex = sources.indexOf(source);
        if (oldIndex >= 0 && oldIndex != newIndex)
            notifyItemChanged(oldIndex);
        if (newIndex >= 0)
            notifyItemChanged(newIndex);
    }

    /**
     * Inserts before the last entry, which stays the "add" one.
     */
    public void add(SoundSource source) {
        int index = Math.max(sources.size() - 1, 0);
        sources.add(index, source);
        notifyItemInserted(index);
    }

    public void remove(SoundSource source) {
        int index = sources.indexOf(source);
        if (index < 0)
            return;
        sources.remove(index);
        if (source == selected)
            selected = null;
        notifyItemRemoved(index);
    }

    /**
     * Returns the picked sound (kind 2) with this file path, or null.
     */
    public SoundSource findByPath(String path) {
        if (path == null)
            return null;
        for (SoundSource source : sources) {
            if (source.getKind() == 2 && path.equals(source.getFilePath()))
                return source;
        }
        return null;
    }

    public interface Listener {
        void onItemClick(SoundSource s);

        void onItemLongClick(SoundSource s);

        void onItemDelete(SoundSource s);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final Button deleteButton;
        SoundSource source;

        Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.bg_music_name);
            deleteButton = (Button) itemView.findViewById(R.id.bg_music_delete);
        }
    }

    /**
     * A tap or a long tap on a row.
     */
    static class RowListener implements View.OnClickListener, View.OnLongClickListener {
        final BgMusicAdapter adapter;
        final Holder holder;

        RowListener(BgMusicAdapter adapter, Holder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null && holder.source != null)
                adapter.listener.onItemClick(holder.source);
        }

        @Override
        public boolean onLongClick(View v) {
            if (adapter.listener != null && holder.source != null)
                adapter.listener.onItemLongClick(holder.source);
            return true;
        }
    }

    static class DeleteListener implements View.OnClickListener {
        final BgMusicAdapter adapter;
        final Holder holder;

        DeleteListener(BgMusicAdapter adapter, Holder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null && holder.source != null)
                adapter.listener.onItemDelete(holder.source);
        }
    }
}
