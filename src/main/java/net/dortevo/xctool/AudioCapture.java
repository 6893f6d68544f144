/*
 * Captures 16-bit stereo PCM audio and pushes each buffer it reads to XCCenterAction as audio
 * stream 0. The single instance comes from getInstance. start builds the recorder, a direct read
 * buffer and a handler thread, then registers a RecordPositionListener. Each periodic notification
 * from that listener runs readLoop on the handler thread. readLoop reads while the volatile
 * running flag holds and raises reading while it runs. stop clears running, tears down the thread,
 * and waits on reading before it releases the recorder and buffer. A timestamp state machine in
 * readLoop supplies each pushed buffer's pts.
 */
package net.dortevo.xctool;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;
import java.util.Date;

import capture.CaptureBuffer;
import app.util.Helpers;
import app.util.XcUtils;

public final class AudioCapture
{
	/**
	 * Created lazily by getInstance with double-checked locking; volatile so another thread never
	 * sees a partly built object.
	 */
	public volatile static AudioCapture instance;

	public Handler handler;
	public HandlerThread handlerThread;
	public XCApplication app;
	public Thread captureThread;
	public AudioRecord recorder;
	public CaptureBuffer buffer;
	/**
	 * Byte size from getMinBufferSize. The read buffer holds exactly this many bytes and the
	 * recorder twice as many, so one read takes at most half of what the recorder can hold.
	 */
	public int bufferSize;
	// 0: probing getTimestamp, 1: using getTimestamp, 2: falling back to System.nanoTime()
	public int timestampState;
	/**
	 * stop clears running to end readLoop; reading is true while readLoop runs, so stop can wait
	 * for it before releasing the recorder.
	 */
	public volatile boolean running;
	public volatile boolean reading;
	/**
	 * Set by start on API 24 and later; when false, buffers are pushed with pts -1.
	 */
	public boolean useTimestamps;
	/**
	 * Monotonic nanoseconds from the last successful getTimestamp, or System.nanoTime in fallback
	 * state; -1 means none yet, which holds back pushes while timestamps are on.
	 */
	public long lastTimestamp;

	public AudioCapture() {}

	public static AudioCapture getInstance()
	{
		// The second check inside the lock keeps two racing callers from each creating an
		// instance; fields are set before instance is assigned.
		if (instance == null) {
			synchronized (AudioCapture.class) {
				if (instance == null)
				{
					AudioCapture capture = new AudioCapture();
					capture.timestampState = 0;
					capture.running = false;
					capture.reading = false;
					capture.useTimestamps = false;
					capture.lastTimestamp = -1L;
					capture.running = false;
					instance = capture;
				}
			}
		}
		return instance;
	}
	public static int getSupportedSampleRate()
	{
		// Rates are tried from highest to lowest. The first that stereo 16-bit PCM input accepts
		// wins; 0 means none was accepted.
		int[] sampleRates = { 48000, 44100, 32000, 22050, 16000, 11025, 8000 };
		for (int i = 0; i < sampleRates.length; i++)
		{
			int sampleRate = sampleRates[i];
			int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			if ((minBufferSize != AudioRecord.ERROR_BAD_VALUE) && (minBufferSize != AudioRecord.ERROR) && (minBufferSize > 0)) {
				return sampleRate;
			}
		}
		return 0;
	}
	/**
	 * Records 16-bit stereo at the best supported rate: the device's playback for
	 * STREAMER_LOOP_AUDIO (API 29 and later, through the projection), otherwise the default input.
	 * Each periodic notification on the handler thread runs readLoop.
	 */
	public final boolean start(XCApplication app, MediaProjection projection, XCXID source)
	{
		int sampleRate = getSupportedSampleRate();
		// A second start without stop returns false and leaves the running recorder untouched.
		if ((sampleRate == 0) || (this.recorder != null)) {
			return false;
		}
		this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// The playback path needs API 29 or later, a projection and the loop-audio source id
		// together; otherwise the default input is used and any projection is ignored.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (projection != null) && source.equals(StreamIds.STREAMER_LOOP_AUDIO))
		{
			AudioFormat format = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_IN_STEREO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();
			// Only playback with media, game or unknown usage is captured; other usages are not
			// matched.
			AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
					.addMatchingUsage(AudioAttributes.USAGE_MEDIA).addMatchingUsage(AudioAttributes.USAGE_GAME).addMatchingUsage(AudioAttributes.USAGE_UNKNOWN).build();
			this.recorder = new AudioRecord.Builder().setAudioFormat(format).setBufferSizeInBytes(2 * this.bufferSize)
					.setAudioPlaybackCaptureConfig(config).build();
		}
		else
		{
			this.recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 2 * this.bufferSize);
		}
		this.buffer = new CaptureBuffer();
		// AudioRecord.read(ByteBuffer, int) writes only into a direct buffer, hence
		// allocateDirect.
		this.buffer.data = ByteBuffer.allocateDirect(this.bufferSize);
		this.handlerThread = new HandlerThread("audio capture");
		this.handlerThread.start();
		// The listener gets this handler, so readLoop runs on the "audio capture" thread and not
		// on the caller's.
		this.handler = new Handler(this.handlerThread.getLooper());
		this.app = app;
		this.useTimestamps = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
		// Set before startRecording so the first notification's readLoop enters its loop.
		this.running = true;
		this.recorder.setRecordPositionUpdateListener(new RecordPositionListener(this), this.handler);
		// 4 bytes per stereo 16-bit frame: one notification per buffer.
		this.recorder.setPositionNotificationPeriod(this.bufferSize / 4);
		XcUtils.logDebug("AudioCapture", "start audio capture " + sampleRate);
		this.recorder.startRecording();
		return true;
	}
	public final void stop()
	{
		this.running = false;
		XcUtils.logDebug("AudioCapture", "stop");
		if (this.captureThread != null)
		{
			try
			{
				XcUtils.logDebug("AudioCapture", "start join capture thread");
				// Waits at most two seconds; a thread still alive is only logged, and the
				// reference is dropped either way.
				this.captureThread.join(2000L);
			}
			catch (Exception e)
			{
				XcUtils.logError("AudioCapture", "done failed on join " + e.getMessage());
			}
			Thread.State state = this.captureThread.getState();
			XcUtils.logDebug("AudioCapture", "stop join capture thread with state " + state);
			if (state != Thread.State.TERMINATED) {
				XcUtils.logError("AudioCapture", "failed on join thread");
			}
			this.captureThread = null;
		}
		if (this.recorder != null) {
			// Exceptions from recorder.stop are logged, so the remaining teardown still runs.
			try
			{
				XcUtils.logDebug("AudioCapture", "stop audio capture");
				this.recorder.stop();
			}
			catch (Exception e)
			{
				XcUtils.logError("AudioCapture", "audio capture stop exception " + e.getMessage());
			}
		}
		if (this.handlerThread != null)
		{
			XcUtils.logDebug("AudioCapture", "quit background thread");
			// quitSafely lets messages already due finish before the looper ends; pending handler
			// messages are removed next.
			this.handlerThread.quitSafely();
			this.handlerThread = null;
		}
		if (this.handler != null)
		{
			XcUtils.logDebug("AudioCapture", "remove callbacks and messages");
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		if (this.recorder != null)
		{
			// Deadline is in wall-clock milliseconds; the recorder is released after the wait
			// whether or not reading cleared.
			long deadline = 3000L + new Date().getTime();
			XcUtils.sleepQuietly(100L);
			// Wait up to three seconds for the read loop to finish
			while (this.reading)
			{
				XcUtils.logDebug("AudioCapture", "try to wait audio capture");

				if (deadline < new Date().getTime())
				{
					XcUtils.logDebug("AudioCapture", "exit wait audio capture by timeout");
					break;
				}
				XcUtils.logDebug("AudioCapture", "wait audio capture");
				XcUtils.sleepQuietly(100L);
			}
			this.recorder.release();
			this.recorder = null;
		}
		if (this.buffer != null)
		{
			XcUtils.logDebug("AudioCapture", "release capture audio buffer");
			CaptureBuffer buf = this.buffer;
			ByteBuffer data = (ByteBuffer)buf.data;
			if (data != null) {
				// clear only resets position and limit; dropping the reference lets the direct
				// memory be collected.
				data.clear();
				buf.data = null;
			}
			this.buffer = null;
		}
		// Resetting lets the next start probe getTimestamp again from state 0.
		this.timestampState = 0;
		this.lastTimestamp = -1L;
	}
	/**
	 * Loops until running drops, read reports an error, or no data arrives. It holds the handler
	 * thread meanwhile, so later notifications queue behind it and restart the loop after a
	 * zero-length read.
	 */
	public static void readLoop(AudioCapture audioCapture, AudioRecord audioRecord)
	{
		audioCapture.reading = true;
		if (audioCapture.running) {
			int read;
			long length;
			while (audioCapture.running)
			{
				read = audioRecord.read((ByteBuffer)audioCapture.buffer.data, audioCapture.bufferSize);
				// Checked again because stop may run while read is blocked; the bytes just read
				// are then dropped.
				if (!audioCapture.running)
				{
					XcUtils.logDebug("AudioCapture", "finished processing");
					break;
				}
				if (read == AudioRecord.ERROR_INVALID_OPERATION)
				{
					XcUtils.logError("AudioCapture", "audio record invalid operation error " + read);
					break;
				}
				if (read == AudioRecord.ERROR_BAD_VALUE)
				{
					XcUtils.logError("AudioCapture", "audio record bad value error " + read);
					break;
				}
				if (read == AudioRecord.ERROR_DEAD_OBJECT)
				{
					XcUtils.logError("AudioCapture", "audio record dead object error " + read);
					break;
				}
				if (read == AudioRecord.ERROR)
				{
					XcUtils.logError("AudioCapture", "audio record error " + read);
					break;
				}
				if (read == 0)
				{
					XcUtils.logVerbose("AudioCapture", "audio record no data");
					break;
				}
				Helpers.logValue("read audio record size ", read, "AudioCapture");
				XCApplication currentApp = audioCapture.app;
				if (currentApp != null)
				{
					CaptureBuffer buf = audioCapture.buffer;
					// Because || stops at the first true test, the assignment of lastTimestamp to
					// pts runs only on API 24 and later with timestamps on.
					buf.pts = -1L;
					// Without timestamps the buffer is pushed with pts -1; with them only once a timestamp is known
					if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (!audioCapture.useTimestamps)
							|| ((buf.pts = audioCapture.lastTimestamp) != -1L))
					{
						// The count actually read, which can be less than bufferSize.
						length = read;
						XCAudioInfo info = new XCAudioInfo();
						XCMediaPush push = new XCMediaPush();
						// lastTimestamp is refreshed after the push, so each pushed buffer carries
						// the timestamp taken after the previous read; the first buffer of a
						// session has -1 and is skipped when timestamps are on.
						push.pts = buf.pts;
						push.dts = -1L;
						push.duration = -1L;
						push.rotation = 0;
						// Type 0 selects stream index 0 in getStreamId.
						push.type = 0;
						// Buffers read before the application has started are discarded.
						if (!currentApp.wasStarted)
						{
							XcUtils.logVerbose("XCApplication", "audio stream not started");
						}
						else
						{
							XCCenterAction centerAction = XCCenterAction.getInstance();
							ByteBuffer data = (ByteBuffer)buf.data;
							int dataStatus = centerAction.mediaAudioPushBuffer(
									currentApp.getStreamId(push.type), data, length, push, info);
							// A nonzero status is only logged; reading continues.
							if (dataStatus != 0)
							{
								XcUtils.logError("XCApplication", "failed on mediaAudioPushBuffer");
							}
						}
					}
				}
				// State 0 probes once. On success it moves to 1 and keeps calling getTimestamp; on
				// failure it moves to 2 and uses System.nanoTime from then on. For example, if the
				// first probe fails, lastTimestamp stays -1, the state becomes 2, and the next
				// buffer is pushed with a nanoTime pts.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					if (audioCapture.useTimestamps)
					{
						if ((audioCapture.timestampState == 0) || (audioCapture.timestampState == 1))
						{
							AudioTimestamp timestamp = new AudioTimestamp();
							// Only a SUCCESS result updates lastTimestamp; otherwise the previous value
							// stays.
							if (audioRecord.getTimestamp(timestamp, AudioTimestamp.TIMEBASE_MONOTONIC) == AudioRecord.SUCCESS) {
								audioCapture.lastTimestamp = timestamp.nanoTime;
							}
						}
						if (audioCapture.timestampState == 0)
						{
							if (audioCapture.lastTimestamp == -1L)
							{
								XcUtils.logError("AudioCapture", "invalid value from getTimestamp");
								audioCapture.timestampState = 2;
							}
							else
							{
								audioCapture.timestampState = 1;
							}
						}
						if (audioCapture.timestampState == 2) {
							audioCapture.lastTimestamp = System.nanoTime();
						}
					}
				}
			}
		}
		audioCapture.reading = false;
	}
}
