/*
 * Describes a sound that is either a bundled raw resource (kind 1) or a file on disk (kind 2). It
 * resolves that sound to the path of its decoded PCM cache file and to a name for display. Both
 * resolve methods branch on kind first: raw resources are matched against a fixed list of ids,
 * each mapped to its own cache file name and string resource, while files are keyed by their last
 * path segment. The no-argument constructor leaves kind at 0 and both fields unset, so both
 * resolve methods return null for such an object.
 */
package com.lordavia.soundchanger.model;

import android.content.Context;

import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.voicechanger.pro.R;

import java.io.File;

public class SoundSource {
    private int resId;
    private String filePath;
    /**
     * 1 for a raw resource, 2 for a file path, and 0 when built with the no-argument constructor.
     * It is set only in the constructors and never changes afterwards.
     */
    private int kind;

    public SoundSource(){

    }

    /**
     * Any int is accepted. resolveDisplayName gives -1 and 0 their own names, while
     * resolveLocalPath returns null for every id that is not in its list.
     */
    public SoundSource(int resId) {
        this.resId = resId;
        this.kind = 1;
    }

    public SoundSource(String filePath) {
        this(filePath, false);
    }

    /**
     * With endWithPcm, everything from the last ".pcm" onward is cut off, so "/c/voice.mp3.pcm"
     * becomes "/c/voice.mp3". If the path contains no ".pcm", lastIndexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException. A null path throws NullPointerException when
     * endWithPcm is true and is stored as it is otherwise.
     */
    public SoundSource(String filePath, boolean endWithPcm) {
        if(endWithPcm){
            this.filePath = filePath.substring(0, filePath.lastIndexOf(".pcm"));
        }else{
            this.filePath = filePath;

        }
        this.kind = 2;
    }

    public int getResId() {
        return resId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Raw ids map to fixed names under the raw-audio decoded cache directory, and an unlisted id,
     * including -1 and 0, yields null. Files map to their file name plus ".pcm" under the general
     * audio decoded cache directory, so /sdcard/x/voice.mp3 resolves to that directory plus
     * "/voice.mp3.pcm". A SoundSource built from that cache path with endWithPcm true holds
     * "/…/voice.mp3" and resolves back to the same cache file.
     */
    public String resolveLocalPath(Context ctx){
        String path = null;
        if(kind == 1){
            if (resId == R.raw.animal_cuckoo) {
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/animal_cuckoo.pcm";
            } else if(resId == R.raw.animal_crow){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/animal_crow.pcm";
            } else if(resId == R.raw.animal_wolf){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/animal_wolf.pcm";
            }  else if(resId == R.raw.happy_new_year){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/happy_new_year.pcm";
            }  else if(resId == R.raw.jiezou1){
                // The cache names for jiezou1 and jiezou2 are jiezouI and jiezouII, not the
                // resource names, so any code that writes these cache files has to use the same
                // spelling for lookups to find them.
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/jiezouI.pcm";
            }  else if(resId == R.raw.jiezou2){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/jiezouII.pcm";
            }  else if(resId == R.raw.jingdi){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/jingdi.pcm";
            }  else if(resId == R.raw.jiqiren){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/jiqiren.pcm";
            }  else if(resId == R.raw.laugh_man_and_knee_slap){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/laugh_man_and_knee_slap.pcm";
            }  else if(resId == R.raw.laugh){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/laugh.pcm";
            }  else if(resId == R.raw.light_rain){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/light_rain.pcm";
            }   else if(resId == R.raw.qingkuai){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/qingkuai.pcm";
            }  else if(resId == R.raw.rap_angry_slay_well){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_angry_slay_well.pcm";
            }  else if(resId == R.raw.rap_calm_howling){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_calm_howling.pcm";
            }  else if(resId == R.raw.rap_dark_leavin){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_dark_leavin.pcm";
            }   else if(resId == R.raw.rap_dark_livin_up){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_dark_livin_up.pcm";
            } else if(resId == R.raw.rap_dramatic_operator_error){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_dramatic_operator_error.pcm";
            } else if(resId == R.raw.rap_dramatic_the_simplest){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_dramatic_the_simplest.pcm";
            } else if(resId == R.raw.rap_funky_otis_mcmusic){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_funky_otis_mcmusic.pcm";
            } else if(resId == R.raw.rap_funky_scarlet_fire){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_funky_scarlet_fire.pcm";
            } else if(resId == R.raw.rap_happy_stay){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rap_happy_stay.pcm";
            } else if(resId == R.raw.rural){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/rural.pcm";
            }  else if(resId == R.raw.spirit){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/spirit.pcm";
            }  else if(resId == R.raw.strong_wind){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/strong_wind.pcm";
            } else if(resId == R.raw.thunder_crack){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/thunder_crack.pcm";
            } else if(resId == R.raw.time){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/time.pcm";
            } else if(resId == R.raw.water_drop){
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/water_drop.pcm";
            }
        }else if(kind == 2){
            // getName keeps only the last path segment, so files with the same name in different
            // folders resolve to one shared cache path. A kind-2 source built with a null path
            // throws NullPointerException here.
            File file = new File(filePath);
            String fileName = file.getName();
            path = AudioFileUtils.getAudioDecodedCacheDir(ctx) + "/" +fileName + ".pcm";
        }
        return path;
    }

    /**
     * Raw resources get a localized string from the app resources. -1 and 0 get the add and
     * nothing strings, and any other unlisted id yields null. Files show their own name, and kind
     * 0 yields null.
     */
    public String resolveDisplayName(Context ctx) {
        String name = null;
        if(kind == 1){
            if (resId == R.raw.animal_cuckoo) {
                name = ctx.getResources().getString(R.string.animal_cuckoo);
            } else if(resId == R.raw.animal_crow){
                name = ctx.getResources().getString(R.string.crow_call);
            } else if(resId == R.raw.animal_wolf){
                name = ctx.getResources().getString(R.string.wolf);
            }  else if(resId == R.raw.happy_new_year){
                name = ctx.getResources().getString(R.string.happy_new_year);
            }  else if(resId == R.raw.jiezou1){
                name = ctx.getResources().getString(R.string.jiezouI);
            }  else if(resId == R.raw.jiezou2){
                name = ctx.getResources().getString(R.string.jiezouII);
            }  else if(resId == R.raw.jingdi){
                name = ctx.getResources().getString(R.string.jingdi);
            }  else if(resId == R.raw.jiqiren){
                name = ctx.getResources().getString(R.string.jiqiren);
            }  else if(resId == R.raw.laugh_man_and_knee_slap){
                name = ctx.getResources().getString(R.string.man_laugh);
            }  else if(resId == R.raw.laugh){
                name = ctx.getResources().getString(R.string.laugt);
            }  else if(resId == R.raw.light_rain){
                name = ctx.getResources().getString(R.string.light_rain);
            }   else if(resId == R.raw.qingkuai){
                name = ctx.getResources().getString(R.string.qingkuai);
            }  else if(resId == R.raw.rap_angry_slay_well){
                name = ctx.getResources().getString(R.string.rap_angry_slay_well);
            }  else if(resId == R.raw.rap_calm_howling){
                name = ctx.getResources().getString(R.string.rap_calm_howling);
            }  else if(resId == R.raw.rap_dark_leavin){
                name = ctx.getResources().getString(R.string.rap_dark_leavin);
            }   else if(resId == R.raw.rap_dark_livin_up){
                name = ctx.getResources().getString(R.string.rap_dark_livin_up);
            } else if(resId == R.raw.rap_dramatic_operator_error){
                name = ctx.getResources().getString(R.string.rap_dramatic_operator_error);
            } else if(resId == R.raw.rap_dramatic_the_simplest){
                name = ctx.getResources().getString(R.string.rap_dramatic_the_simplest);
            } else if(resId == R.raw.rap_funky_otis_mcmusic){
                name = ctx.getResources().getString(R.string.rap_funky_otis_mcmusic);
            } else if(resId == R.raw.rap_funky_scarlet_fire){
                name = ctx.getResources().getString(R.string.rap_funky_scarlet_fire);
            } else if(resId == R.raw.rap_happy_stay){
                name = ctx.getResources().getString(R.string.rap_happy_stay);
            } else if(resId == R.raw.rural){
                name = ctx.getResources().getString(R.string.rural);
            }  else if(resId == R.raw.spirit){
                name = ctx.getResources().getString(R.string.spirit);
            }  else if(resId == R.raw.strong_wind){
                name = ctx.getResources().getString(R.string.strong_wind);
            } else if(resId == R.raw.thunder_crack){
                name = ctx.getResources().getString(R.string.thunder_crack);
            } else if(resId == R.raw.time){
                name = ctx.getResources().getString(R.string.time);
            } else if(resId == R.raw.water_drop){
                name = ctx.getResources().getString(R.string.water_drop);
            } else if(resId == -1){
                name = ctx.getResources().getString(R.string.add);
            } else if(resId == 0){
                name = ctx.getResources().getString(R.string.nothing);
            }
        }else if(kind == 2){
            // Shows the last path segment including its extension. A source built with endWithPcm
            // true has already had ".pcm" removed, so its name does not end with ".pcm".
            File file = new File(filePath);
            name = file.getName();
        }
        return name;
    }
}
