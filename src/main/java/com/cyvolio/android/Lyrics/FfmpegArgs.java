/*
 * Builds ffmpeg arguments that combine a numbered image sequence, starting at index 0, with an
 * audio track into an MPEG-4 video scaled to 720×1280, output at 20 fps and at most 30 seconds
 * long.
 */
package com.cyvolio.android.Lyrics;

public class FfmpegArgs {

    public static String[] buildFfmpegArgs(String frameRate, String pathImg, String audioPath, String VideoPaths) {
        String cmd[] = {"-framerate", String.valueOf(frameRate), "-start_number", "0", "-i", pathImg,
                "-i", audioPath,
                "-vcodec", "mpeg4", "-q:v", "3", "-r", "20", "-t", "30","-vf", "scale=720x1280","-crf", "23", "-preset", "ultrafast",
                VideoPaths};
        return cmd;
    }
}
