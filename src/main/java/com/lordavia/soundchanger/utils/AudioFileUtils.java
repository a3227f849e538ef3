/*
 * Resolves the app's working folders and names and labels voice-effect output. Temp,
 * AudioDecodedCache and RawAudioDecodedCache sit under the "recorderDir" base chosen by
 * StorageUtils.getRecorderDir, while getAudiosDir builds its folder on shared external storage.
 * Each folder getter calls mkdir when the folder is missing but does not read its result, so
 * callers get the File whether or not creation worked. getVoiceEffectName turns a preset type into
 * a short name, buildOutputFileName puts that name in front of a timestamp, and
 * getVoiceEffectIconRes matches such a name back to an icon by its prefix.
 */
package com.lordavia.soundchanger.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lordavia.soundchanger.model.ChangerPreset;
import com.lordavia.soundchanger.model.SoundSource;
import com.lordavia.voicechanger.pro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioFileUtils {


    public static File getTempDir(Context context) {
        // The base folder is created by getExternalFilesDir or getDir inside getRecorderDir, so
        // only the last level needs mkdir here.
        File file = StorageUtils.getRecorderDir(context, "recorderDir");
        File dir = new File(file, "Temp");
        // Skips mkdir when the folder already exists; the same check appears in each folder getter
        // below.
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdir();
        }
        return dir;
    }


    /**
     * Unlike the other directories here, this one sits on shared external storage at
     * lordavia/VoiceChanger/Audios. mkdir does not create parents, so each level is created in
     * turn, outer first.
     */
    public static File getAudiosDir(Context context) {
        Log.d("RecorderUtils", "getExternalStorageState:" + Environment.getExternalStorageState());

        // Builds the root from the absolute external storage path joined with the platform
        // separator, for example <external>/lordavia.
        File rootDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "lordavia");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        File voiceChangerDir = new File(rootDir, "VoiceChanger");
        if (!voiceChangerDir.exists()) {
            voiceChangerDir.mkdir();
        }

        // The exists-and-isDirectory check is applied only to this last level, while the two
        // parents are checked only for existence.
        File audiosDir = new File(voiceChangerDir, "Audios");
		
        if (!(audiosDir.exists() && audiosDir.isDirectory())) {
            audiosDir.mkdir();
        }
        return audiosDir;
    }

    public static File getAudioDecodedCacheDir(Context context) {
        File file = StorageUtils.getRecorderDir(context, "recorderDir");
        // Holds decoded audio separately from RawAudioDecodedCache below; both live beside Temp
        // under the same base folder.
        File dir = new File(file, "AudioDecodedCache");
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdir();
        }
        return dir;
    }


    public static File getRawAudioDecodedCacheDir(Context context) {
        File file = StorageUtils.getRecorderDir(context, "recorderDir");
        File dir = new File(file, "RawAudioDecodedCache");
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdir();
        }
        return dir;
    }


    public static String getOriginalPcmPath(Context context) {
        // The file name is fixed, so every caller gets the same path inside Temp for the original
        // PCM data.
        return getTempDir(context) + "/SoundOriginal.pcm";
    }

    public static String buildOutputFileName(ChangerPreset changerPreset, String suffix) {
        // Locale.US keeps the timestamp digits ASCII whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

        String voiceName = getVoiceEffectName(changerPreset);
        // Example: a CHANGER_ROBOT preset with suffix ".mp3" gives "robot_" plus the 14-digit
        // yyyyMMddHHmmss time plus ".mp3". Two calls in the same second with the same preset and
        // suffix return the same name.
        return voiceName + "_" + sdf.format(new Date()) + suffix;
    }

    /**
     * A null preset and any type not listed below both give "original".
     */
    public static String getVoiceEffectName(ChangerPreset changerPreset) {
        String voiceName = "original";

        if (changerPreset != null) {
            switch (changerPreset.getType()) {
                case CHANGER_ORIGINAL:
                    voiceName = "original";
                    break;
                case CHANGER_MEN:
                    voiceName = "men";
                    break;
                case CHANGER_WOMEN:
                    voiceName = "women";
                    break;
                case CHANGER_BABY:
                    voiceName = "baby";
                    break;
                case CHANGER_STAR_WAR_BEN:
                    voiceName = "star_war_ben";
                    break;
                case CHANGER_ROBOT:
                    voiceName = "robot";
                    break;
                case CHANGER_TOM:
                    voiceName = "tom";
                    break;
                case CHANGER_TERROR:
                    voiceName = "terror";
                    break;
                default:
                    voiceName = "original";
                    break;
            }
        }
        return voiceName;
    }

    /**
     * "original" may appear anywhere in the name, but every other name must start the string, so
     * "men_x.mp3" gives icon_men and "x_men.mp3" gives icon_default. "women" is safe from the
     * "men" test because startsWith checks the beginning only. A null effectName throws
     * NullPointerException.
     */
    public static int getVoiceEffectIconRes(String effectName) {
        int icon = R.mipmap.icon_default;
        if (effectName.contains("original")) {
            icon = R.mipmap.icon_default;
        } else if (effectName.startsWith("men")) {
            icon = R.mipmap.icon_men;
        } else if (effectName.startsWith("women")) {
            icon = R.mipmap.icon_women;
        } else if (effectName.startsWith("baby")) {
            icon = R.mipmap.icon_baby;
        } else if (effectName.startsWith("star_war_ben")) {
            icon = R.mipmap.icon_star_war_ben;
        } else if (effectName.startsWith("robot")) {
            icon = R.mipmap.icon_rebot;
        } else if (effectName.startsWith("tom")) {
            icon = R.mipmap.icon_tom;
        } else if (effectName.startsWith("terror")) {
            icon = R.mipmap.icon_teroor;
        }
        return icon;
    }

    // Always true in the pro build; otherwise false only for the listed sources of kind 1
    public static boolean isEffectLocked(SoundSource source) {
        // Because the first operand compares two equal literals and || short-circuits, the null,
        // kind and resource-id tests after it are never evaluated, so a null source cannot throw
        // here.
        return "version_google_play_pro".equals("version_google_play_pro")
                || source == null
                || source.getKind() != 1
                || source.getResId() != R.raw.animal_wolf
                && source.getResId() != R.raw.rap_dark_livin_up
                && source.getResId() != R.raw.rap_dramatic_the_simplest
                && source.getResId() != R.raw.rap_funky_scarlet_fire
                && source.getResId() !=  R.raw.jiezou2
                && source.getResId() !=  R.raw.laugh;
    }

}
