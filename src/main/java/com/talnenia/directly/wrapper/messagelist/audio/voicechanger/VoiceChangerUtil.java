/*
 * Converts a recorded audio file into voice-changed copies, one per VOICE_CHANGER_TYPE. Each type
 * maps to a VoiceChangerConfig that names a raw resource, a subdirectory of the chat audio
 * directory and a filter category. convertFile builds the output path in that subdirectory and has
 * prepareConfigDir unpack the raw config there first. It then asks the AudioRecorder to apply the
 * filter, and reuses a finished output instead of rebuilding it. convertAll runs convertFile for
 * several types off the calling thread.
 */
package com.talnenia.directly.wrapper.messagelist.audio.voicechanger;

import android.text.TextUtils;

import com.talnenia.directly.wrapper.R;

import java.io.File;
import java.util.List;

import app.media.AppGlobals;
import app.media.AudioRecorder;
import app.media.ChatCacheManager;
import app.media.SimpleSubscriber;
import app.media.ThreadPools;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoiceChangerUtil {

    /**
     * Maps the types one after another on an io thread and collects every result into one list,
     * including null for a type that yields no file, such as OST. The list is delivered on the
     * serial executor from ThreadPools. The call returns at once, and nothing runs when types is
     * null or empty.
     */
    public static void convertAll(final AudioRecorder audioRecorder, final File file, VOICE_CHANGER_TYPE... types) {
        if (types != null && types.length != 0) {
            Observable.from(types)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<VOICE_CHANGER_TYPE, File>() {
                        @Override
                        public File call(VOICE_CHANGER_TYPE voice_changer_type) {
                            return convertFile(audioRecorder, file, voice_changer_type);
                        }
                    }).toList()
                    .observeOn(Schedulers.from(ThreadPools.serialExecutorD()))
                    .subscribe(new SimpleSubscriber<List<File>>() {
                        @Override
                        public void onNext(List<File> files) {
                            super.onNext(files);
                        }
                    });
        }
    }

    /**
     * Returns null when any argument is null, the type has no config (OST), the path cannot be
     * built or applyFilter returns null. The output is <audio dir>/<config.dirName>/<prefix>.m4a,
     * so a file already there is returned without filtering again.
     */
    public static File convertFile(AudioRecorder audioRecorder, File sourceFile, VOICE_CHANGER_TYPE type) {
        if (audioRecorder != null && type != null && sourceFile != null) {
            VoiceChangerConfig config = VOICE_CHANGER_TYPE.getConfig(type);
            if (config != null) {
                String destinPath = null;

                try {
                    String fileName = sourceFile.getName();

                    // file name without its extension
                    String filePrefix = fileName.indexOf(".") > 0 ? fileName.substring(0, fileName.indexOf(".")) : fileName;
                    // The name is cut at the first dot only when that dot is past index 0:
                    // "voice_12.amr" gives "voice_12", "a.b.amr" gives "a", and ".tmp" keeps the
                    // whole name.
                    String absolutePath = ChatCacheManager.getAudioDir().getAbsolutePath() + File.separator + config.dirName + File.separator + filePrefix;
                    destinPath = absolutePath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // destinPath is still null here when building the path threw, and the method then
                // ends by returning null.
                if (!TextUtils.isEmpty(destinPath)) {
                    File destinFile = new File(destinPath + ".m4a");
                    if (!destinFile.exists()) {
                        // prepareConfigDir is evaluated as an argument, so the unpacked config
                        // directory exists before applyFilter is called with it.
                        File resultFile = audioRecorder.applyFilter(sourceFile, destinFile, prepareConfigDir(config.rawResId, config.dirName), config.category);
                        if (resultFile != null) {
                            return resultFile;
                        }
                    } else {
                        return destinFile;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Copies the raw config for a type into <audio dir>/<dirName> the first time, using the
     * audio_config entry as the marker that the copy was done. Returns the directory path, not the
     * marker path.
     */
    public static String prepareConfigDir(int rawResId, String dirName) {
        String path = ChatCacheManager.getAudioDir().getAbsolutePath() + File.separator + dirName + File.separator + "audio_config";
        File file = new File(path);
        if (!file.exists()) {
            AudioRecorder.copyAudioConfig(AppGlobals.getContext(), rawResId, dirName, ChatCacheManager.getAudioDir().getAbsolutePath());
        }
        return ChatCacheManager.getAudioDir().getAbsolutePath() + File.separator + dirName;
    }

    /**
     * Per-type filter settings, built only through ConfigBuilder. The package-private fields are
     * read directly by convertFile.
     */
    public static class VoiceChangerConfig {
        int rawResId;
        String dirName;
        String category;


        private VoiceChangerConfig(ConfigBuilder builder) {
            this.rawResId = builder.rawResId;
            this.dirName = builder.dirName;
            this.category = builder.category;
        }

        public static ConfigBuilder newBuilder() {
            return new ConfigBuilder();
        }

        public static final class ConfigBuilder {
            private int rawResId;
            private String dirName;
            private String category;

            private ConfigBuilder() {
            }

            public ConfigBuilder setRawResId(int val) {
                rawResId = val;
                return this;
            }

            public ConfigBuilder setDirName(String val) {
                dirName = val;
                return this;
            }

            public ConfigBuilder setCategory(String val) {
                category = val;
                return this;
            }

            public VoiceChangerConfig build() {
                return new VoiceChangerConfig(this);
            }
        }
    }

    public enum VOICE_CHANGER_TYPE {
        OST, MAN, GIRL, STRANGE;

        /**
         * Returns null for OST and a new config for each of the other three types, all with the
         * voicechange category. type must not be null, because a switch on a null enum throws
         * NullPointerException; convertFile checks this before calling.
         */
        public static VoiceChangerConfig getConfig(VOICE_CHANGER_TYPE type) {
            VoiceChangerConfig config = null;
            switch (type) {
                case MAN:
                    config = VoiceChangerConfig.newBuilder()
                            .setRawResId(R.raw.audio_config_man)
                            .setDirName("audio_config_man")
                            .setCategory("voicechange")
                            .build();
                    break;
                case GIRL:
                    config = VoiceChangerConfig.newBuilder()
                            .setRawResId(R.raw.audio_config_girl)
                            .setDirName("audio_config_girl")
                            .setCategory("voicechange")
                            .build();
                    break;
                case STRANGE:
                    config = VoiceChangerConfig.newBuilder()
                            .setRawResId(R.raw.audio_config_strange)
                            .setDirName("audio_config_strange")
                            .setCategory("voicechange")
                            .build();
                    break;
                case OST:
                    break;
            }
            return config;
        }
    }
}
