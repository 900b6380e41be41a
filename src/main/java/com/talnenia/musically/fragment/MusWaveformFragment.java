/*
 * Supplies a settable audio path to the WaveformFragment base through getAudioPath and pauses and
 * resumes the waveform with the fragment lifecycle; invokeSafely loads the waveform and swallows
 * any Exception.
 */
package com.talnenia.musically.fragment;

public class MusWaveformFragment extends WaveformFragment {

  private String audioPath;

  @Override
  protected String getAudioPath() {
    return audioPath;
  }

  public void setAudioPath(String audioPath){
    this.audioPath = audioPath;
  }

  public void invokeSafely() {
    try {
      loadWaveform();
    } catch (Exception e){
      // failures are ignored
    }
  }


  @Override public void onPause() {
    super.onPause();
    pauseWaveform();
  }

  @Override public void onResume() {
    super.onResume();
    resumeWaveform();
  }

}
