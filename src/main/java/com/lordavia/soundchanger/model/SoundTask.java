/*
 * Carries the progress, elapsed time, state, result path, error and owning SoundProcessTask of one
 * sound processing job. The copy constructor copies every field into a new object, so later setter
 * calls on the copy do not change the original, though error and source remain shared references.
 */
package com.lordavia.soundchanger.model;

import com.lordavia.soundchanger.processing.SoundProcessTask;

public class SoundTask {
    private int progress;
    private long elapsed;
    private int state;
    private Throwable error;
    private String path;
    private boolean finished;
    private SoundProcessTask source;

    /**
     * state, error, path and finished keep their defaults of 0, null, null and false until they
     * are set.
     */
    public SoundTask(SoundProcessTask source) {
        this.source = source;
        this.progress = 0;
        this.elapsed = 0;
    }

    public SoundTask(SoundTask st){
        this.progress = st.progress;
        this.elapsed = st.elapsed;
        this.state = st.state;
        this.error = st.error;
        this.path = st.path;
        this.finished = st.finished;
        this.source = st.source;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public SoundProcessTask getSource() {
        return source;
    }
}
