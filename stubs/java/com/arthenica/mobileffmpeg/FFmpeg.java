// Stands in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg: runs the machine's ffmpeg.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs Debian's /usr/bin/ffmpeg with the arguments the library would get.
 */
public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static final AtomicLong NEXT_ID = new AtomicLong(3000);

    /**
     * Starts ffmpeg with the arguments on a thread of its own and returns the run's id at once.
     * Progress reports go to the statistics callback while it runs; when it has ended, its
     * output is kept for Config.printLastCommandOutput and the callback gets the return code on
     * the main thread (0 for success, ffmpeg's own exit code else, 255 when it was stopped).
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = NEXT_ID.incrementAndGet();
        Thread thread = new Thread(() -> {
            int returnCode = run(executionId, arguments);
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId);
        thread.setDaemon(true);
        thread.start();
        return executionId;
    }

    /**
     * Runs ffmpeg to its end, reading its output line by line (progress reports end in a
     * carriage return) and returns its exit code.
     */
    private static int run(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(arguments));
        StringBuilder output = new StringBuilder();
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder line = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    output.append(line).append('\n');
                    Config.readOutputLine(executionId, line.toString());
                    line.setLength(0);
                }
            }
            output.append(line);
            return process.waitFor();
        } catch (IOException e) {
            output.append(e).append('\n');
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            return 255;
        } finally {
            Config.setLastCommandOutput(output.toString());
        }
    }
}
