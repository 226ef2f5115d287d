/*
 * Encodes frames drawn by a listener into an H.264 (video/avc) track of an MP4 file. generateVideo
 * checks its arguments, configures a MediaCodec encoder fed through an input Surface and opens a
 * MediaMuxer. It then loops on the calling thread: each pass has the listener draw on a locked
 * canvas, reports progress, posts the frame and takes at most one output buffer. The first
 * output-format change adds the track and starts the muxer. Each later sample is written with a
 * timestamp that grows by us. When outputDone is set, the loop ends, everything is released and
 * onSuccess is called.
 */
package com.obtetro.gpmedialibrary;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MediaVideoGenerator
{
  private static final String TAG = "MediaVideoGenerator";
  
  private static final String OUTPUT_MIME = "video/avc";
  
  private static final int TIMEOUT_USEC = 20000;
  
  private int frameRate = 30;
  private int bitrate = 2500000;
  private int keyFrameInterval = 1;
  private int nbEncoded = 0;
  private int us;
  /**
   * The loop in generateVideo reads this flag on every pass, and finishVideo and setOutputDone
   * write it, possibly from another thread.
   */
  private volatile boolean outputDone;
  private boolean isMuxerStarted;
  private boolean isCodecStarted;
  private long presentationTimeUs;

  private MediaCodec mediaCodec;
  private MediaMuxer mediaMuxer;
  
  private IMediaVideoListener mediaFrameListener;
  
  private int finishStyle;
  
  public MediaVideoGenerator(IMediaVideoListener listener,int finishStyle)
  {
    mediaFrameListener = listener;
    nbEncoded = 0;
    // This is the timestamp step in microseconds added for each written sample. At the default 30
    // fps it is 500000 / 4 / 30 = 4166 after integer division. It is fixed here, so a later
    // setFrameRate changes totalFrames but not this step; only setUs replaces it.
    us = (500000 / 4 / frameRate);
    this.finishStyle = finishStyle;
  }
  
  private static long computePresentationTime(int frameIndex, int frameRate)
  {
    return frameIndex * 1000000L / frameRate;
  }
  
  private static void throwException(String message)
  {
    throw new RuntimeException(message);
  }
  
  /**
   * Ends encoding from outside; outputDone stops the generateVideo loop, which then stops and
   * releases the codec and muxer on its own thread and reports onSuccess.
   */
  public void finishVideo(){
    outputDone = true;
  }
  
  public void generateVideo(float duration, int outputWidth, int outputHeight, String videoSavedPath)
  {
    // Only negative values are rejected; zero duration makes totalFrames 0, so the progress
    // percentage divides by zero.
    if (duration < 0) {
      mediaFrameListener.onError("Invalid video duration, should greater than 0");
      return;
    }
    if (outputWidth < 0) {
      mediaFrameListener.onError("Invalid video width, should greater than 0");
      return;
    }
    if (outputHeight < 0) {
      mediaFrameListener.onError("Invalid video height, should greater than 0");
      return;
    }
    if ((videoSavedPath == null) || (videoSavedPath.equals(""))) {
      mediaFrameListener.onError("Invalid video saved path, should not be null");
      return;
    }
    
    MediaFormat format = null;

    // All per-run state is reset here, so the same instance can run generateVideo again.
    this.mediaCodec = null;
    this.mediaMuxer = null;
    this.isMuxerStarted = false;
    this.isCodecStarted = false;
    this.outputDone = false;
    this.nbEncoded = 0;
    this.presentationTimeUs = 0;
    
    // total number of frames to encode
    int totalFrames = (int)(frameRate * duration);
    
    MediaCodec.BufferInfo bufferInfo = null;
    Surface inputSurface = null;
    
    int outputBufferIndex = -1;
    
    try
    {
      bufferInfo = new MediaCodec.BufferInfo();
      
      format = MediaFormat.createVideoFormat(OUTPUT_MIME, outputWidth, outputHeight);
      this.mediaMuxer = new MediaMuxer(videoSavedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      
      this.mediaCodec = MediaCodec.createEncoderByType(OUTPUT_MIME);
      
      format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
      
      // frames are supplied through an input surface
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);

      // The input surface must be created after configure and before start.
      this.mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      inputSurface = this.mediaCodec.createInputSurface();
      this.mediaCodec.start();
      this.isCodecStarted = true;
    }
    catch (Exception exception)
    {
      // Anything created before the failure is released here. The logged counters still hold the
      // values just reset, since nothing has been encoded yet.
      Log.e(TAG, "Encoding exception: " + exception.toString());
      Log.d("xyz==error", "" + nbEncoded);
      Log.d("xyz==err", "" + totalFrames);
      Log.d("xyz==presentationTimeUs", "" + presentationTimeUs);
      if (inputSurface != null) {
        inputSurface.release();
      }
      if (this.mediaCodec != null) {
        this.mediaCodec.release();
      }
      if (this.mediaMuxer != null) {
        this.mediaMuxer.release();
      }
      mediaFrameListener.onError(exception.getMessage());
      exception.printStackTrace();
      return;
    }
    
    // dequeueOutputBuffer returns indexes into this array, so it is fetched again when the encoder
    // reports INFO_OUTPUT_BUFFERS_CHANGED.
    ByteBuffer[] encoderOutputBuffers = this.mediaCodec.getOutputBuffers();
    
    int videoTrack = -1;
    Canvas canvas = null;
    while (!this.outputDone) {
      // The locked rectangle covers the whole output size. unlockCanvasAndPost then passes the
      // drawn frame to the encoder as input.
      canvas = inputSurface.lockCanvas(new Rect(0, 0, outputWidth, outputHeight));
      this.mediaFrameListener.onFrameGenerate(canvas);
      // Progress counts samples already written, not frames drawn. For example, duration 2.0 gives
      // totalFrames 60, and after 15 written samples this reports 25%.
      mediaFrameListener.onProgressChange((int)(nbEncoded / (float)totalFrames * 100.0F) + "%");
      inputSurface.unlockCanvasAndPost(canvas);
      
      // This waits up to 20 ms for one output buffer. Only one buffer is taken per drawn frame, so
      // written samples can trail drawn frames.
      outputBufferIndex = this.mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
      if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        Log.d(TAG, "no output from encoder available");
      } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        encoderOutputBuffers = this.mediaCodec.getOutputBuffers();
        Log.d(TAG, "encoder output buffers changed");
      } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        // MediaMuxer accepts tracks only before start, so a second format change cannot add a
        // track and is raised as an error.
        if (this.isMuxerStarted) {
          throwException("format changed twice");
        }
        MediaFormat encoderOutputFormat = this.mediaCodec.getOutputFormat();

        videoTrack = this.mediaMuxer.addTrack(encoderOutputFormat);
        
        this.mediaMuxer.start();
        this.isMuxerStarted = true;
      } else if (outputBufferIndex < 0) {
        throwException("unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
      } else {
        ByteBuffer encoderOutputBuffer = encoderOutputBuffers[outputBufferIndex];
        
        if (encoderOutputBuffer == null) {
          throwException("encoderOutputBuffer " + outputBufferIndex + " was null");
        }
        // Codec config data is dropped by zeroing its size. The muxer already received it through
        // the output format passed to addTrack.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
        {

          Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
          bufferInfo.size = 0;
        }
        if (bufferInfo.size == 0) {
          this.mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
        } else {
          if (!this.isMuxerStarted) {
            throwException("media muxer hasn't started");
          }
          // The encoder's timestamp is replaced, so the nth written sample gets n * us: 4166, 8332
          // and so on with the default step.
          this.presentationTimeUs += us;
          
          bufferInfo.presentationTimeUs = this.presentationTimeUs;
          if (videoTrack == -1) {
            throwException("media video track not set yet");
          } else {
            this.mediaMuxer.writeSampleData(videoTrack, encoderOutputBuffer, bufferInfo);
            this.nbEncoded += 1;
            
            // finish style 2 stops on its own once all frames are written
            if (finishStyle == 2)
            if (this.nbEncoded >= totalFrames)
            {
              Log.v("testing", "nu " + totalFrames);
              this.outputDone = true;
            }
            // The buffer goes back to the codec after each write so the codec can reuse it for
            // later output.
            this.mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
          }
        }
      }
    }
    
    // With other finish styles the loop ends only through finishVideo or setOutputDone; cleanup
    // happens here for every style, once the loop no longer uses the codec and muxer.
    if (mediaCodec != null) {
      // stop is called only if start succeeded, and release is called either way. The muxer below
      // follows the same rule.
      if (isCodecStarted) {
        mediaCodec.stop();
      }
      mediaCodec.release();
    }
    
    if (mediaMuxer != null) {
      if (isMuxerStarted) {
        mediaMuxer.stop();
      }
      mediaMuxer.release();
    }
    inputSurface.release();
    
    // Reported once on every loop exit.
    mediaFrameListener.onSuccess();

  }
  
  public int getNbEncoded()
  {
    return nbEncoded;
  }
  
  public void setFrameRate(int frameRate)
  {
    this.frameRate = frameRate;
  }

  /**
   * Passing true ends the loop after its current pass, the same as finishVideo.
   */
  public void setOutputDone(boolean isFinished){
    this.outputDone = isFinished;
  }
  /**
   * The new step applies to samples written after this call.
   */
  public void setUs(int us){
    this.us = us;
  }

}
