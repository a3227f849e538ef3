/*
 * Checks the duration formatter, the mapping from saved file names to effect icons, and where
 * SoundSource puts its cached PCM. It also checks how StorageUtils turns document-picker URIs into
 * file paths.
 */
package com.lordavia.soundchanger.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.DocumentsContract;

import com.lordavia.soundchanger.model.SoundSource;
import com.lordavia.voicechanger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void durationsDropFractionsAndGrowToHours() {
        // Milliseconds are cut, not rounded: 1999 gives 00:01 and 65000 gives 01:05. 3725000 is 1
        // h + 2 min + 5 s, which adds an hour field: 01:02:05.
        assertEquals("00:01", TimeUtils.formatDuration(1999));
        assertEquals("01:05", TimeUtils.formatDuration(65000));
        assertEquals("01:02:05", TimeUtils.formatDuration(3725000));
    }

    @Test
    public void savedNamesMapBackToTheirEffectIcon() {
        // The name part before the underscore picks the icon; a name with no known prefix gets the
        // default icon.
        assertEquals(R.mipmap.icon_women, AudioFileUtils.getVoiceEffectIconRes("women_20260101000000.wav"));
        assertEquals(R.mipmap.icon_men, AudioFileUtils.getVoiceEffectIconRes("men_20260101000000.wav"));
        assertEquals(R.mipmap.icon_default, AudioFileUtils.getVoiceEffectIconRes("song.wav"));
    }

    @Test
    public void soundsResolveToTheirCacheFiles() {
        Application app = RuntimeEnvironment.getApplication();
        // With true, the given path is the decoded PCM. getFilePath drops the .pcm suffix, and
        // resolveLocalPath puts the file name in the decoded-audio cache folder.
        SoundSource decoded = new SoundSource("/cache/rec.mp3.pcm", true);
        assertEquals("/cache/rec.mp3", decoded.getFilePath());
        assertEquals(AudioFileUtils.getAudioDecodedCacheDir(app) + "/rec.mp3.pcm", decoded.resolveLocalPath(app));
        // A raw resource resolves to a PCM in the separate raw-decoded cache folder.
        assertEquals(AudioFileUtils.getRawAudioDecodedCacheDir(app) + "/jiezouI.pcm",
                new SoundSource(R.raw.jiezou1).resolveLocalPath(app));
    }

    /**
     * Registers a provider for the documents-provider intent under authority, so the URI built
     * below counts as a document URI, then resolves that URI to a path.
     */
    private static String picked(Application app, String authority, String documentId) {
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        return StorageUtils.getPathFromUri(app, DocumentsContract.buildDocumentUri(authority, documentId));
    }

    @Test
    public void pickedDocumentsWithoutARowIdGiveTheirPathOrNone() {
        Application app = RuntimeEnvironment.getApplication();
        String downloads = "com.android.providers.downloads.documents";
        // A raw: id gives the path after the prefix; the msf: downloads id and the media document
        // id both give the empty string.
        assertEquals("/storage/emulated/0/Download/a.wav", picked(app, downloads, "raw:/storage/emulated/0/Download/a.wav"));
        assertEquals("", picked(app, downloads, "msf:12"));
        assertEquals("", picked(app, "com.android.providers.media.documents", "document:12"));
    }
}
