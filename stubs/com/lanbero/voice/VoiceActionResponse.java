// Stand-in for the recorder module (voice recording), which cannot be had here: records silence,
// reporting the seconds recorded each second up to recTime (60 if not given), and at stop writes the recording as a small WAV file
// under the activity's cache dir and replies its path.
package com.lanbero.voice;

import static com.lanbero.gamesdk.common.action.ActionConst.*;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.standin.StandInResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VoiceActionResponse extends StandInResponse {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startTag;
    private int seconds;
    private int recTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            replyAction(ok(REQ_ACTION_START_RECORDER, startTag, map("time", seconds++)));
            if (seconds <= recTime) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VoiceActionResponse() throws SingletonException {
    }

    public static VoiceActionResponse getInstance() {
        return get(VoiceActionResponse.class);
    }

    @Override
    public void registerAction() {
        listen(REQ_ACTION_START_RECORDER, REQ_ACTION_STOP_RECORDER);
    }

    @Override
    protected void answer(Action act) {
        handler.removeCallbacks(tick);
        if (REQ_ACTION_START_RECORDER.equals(act.action)) {
            startTag = act.getTag();
            seconds = 0;
            Object time = act.extra != null ? act.extra.get("recTime") : null;
            recTime = time instanceof Number ? ((Number) time).intValue() : 60;
            handler.post(tick);
            return;
        }
        // 44-byte header of an empty 8 kHz 16-bit mono PCM WAV
        ByteBuffer wav = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(0);
        File file = new File(AppSDK.getInstance().getActContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
            toCaller(ok(act.action, act.getTag(), map("filePath", file.getAbsolutePath())));
        } catch (IOException e) {
            toCaller(reply(act.action, act.getTag(), null, -1, e.getMessage()));
        }
    }
}
