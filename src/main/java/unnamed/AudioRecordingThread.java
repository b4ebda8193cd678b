/*
 * Runs the audio side of a recording. It sets up an AAC encoder that writes to the model's temp
 * audio file and waits for the shared audio record to initialize. It then starts capture and
 * blocks on the start latch until video begins. After that it reads PCM samples, converts them to
 * bytes and feeds the encoder while the recorder's recording flag stays true. All shared state
 * lives on the AudioRecorder passed in: encoder, record, ready and recording flags, latch and the
 * running timestamp. A normal exit releases the record and the encoder and clears the flag.
 */
package unnamed;

import java.io.FileOutputStream;

class AudioRecordingThread implements Runnable {
	final AudioRecorder audioRecorder;
	
	/**
	 * Base time in ms; each chunk's timestamp is measured from it.
	 */
	final long startTimeMillis;
	
	AudioRecordingThread(AudioRecorder audioRecorder, long startTimeMillis) {
		this.audioRecorder = audioRecorder;
		
		
		this.startTimeMillis = startTimeMillis;
	}
	
	@Override
	public void run() {
		
		audioRecorder.LOG.debug("audio Thread started");
		
        FileOutputStream fOut;
		try {
			//aac encoding
			audioRecorder.aacEncoder = new AacEncoder();
			
			// If the encoder cannot start, the thread ends before it opens the temp file or
			// touches the audio record.
			if(!audioRecorder.aacEncoder.start()) {
				return ;
			}

			// Opening the temp file can fail; that exception is caught below along with encoder
			// setup errors.
			fOut = new FileOutputStream(audioRecorder.model.getAudioTempFile());
			audioRecorder.aacEncoder.setOutputStream(fOut);
			
			audioRecorder.LOG.debug("create audio Temp file: "+audioRecorder.model.getAudioTempFilePath());
		}
		catch (Exception e) {
			audioRecorder.LOG.error(e);
			
			// Any setup failure ends the thread here, before the wait for the record.
			return;
		}
		
		
		// Wait until the audio record is initialized; give up after about a second.
		int timeoutCount = 0;
		// Polls every 100 ms. It gives up after 11 sleeps (about 1.1 s) and
		// marks audio unavailable.
		while(audioRecorder.audioRecord.getState() != audioRecorder.audioRecord.STATE_INITIALIZED) {
			try {
				Thread.sleep(100);
				
				if(++timeoutCount > 10) {
					audioRecorder.model.setAudioUnavailable(true);
					audioRecorder.releaseEncoder();
					// Not initialized, so stop() would throw; release only.
					audioRecorder.audioRecord.release();
					audioRecorder.audioRecord = null;
					
					return;
				}
			}
			catch(Exception e) {
				// If sleep throws, the count is not incremented, so that round does not count
				// toward the timeout.
				audioRecorder.LOG.error(e);
			}
		}
		
		// Checked after initialization, so a recording cancelled while waiting leaves no temp file
		// behind.
		if(audioRecorder.model.isCancelledByBackground()) {
			audioRecorder.LOG.debug("audio cancel by background");
			audioRecorder.releaseEncoder();
			audioRecorder.releaseRecord();
			audioRecorder.model.getAudioTempFile().delete();
			audioRecorder.cancel();

			return;
		}
		
		audioRecorder.LOG.debug("audio prepared, and wait for video");
		
		try {
			audioRecorder.audioRecord.startRecording();
			// ready is set only after startRecording returns, so it signals that the record is
			// already capturing.
			audioRecorder.ready = true;
			
			//wait for video start
			audioRecorder.startLatch.await();
		}
		catch (Exception e) {
			// A failed start or an interrupted wait is only logged; the read loop below still
			// runs.
			audioRecorder.LOG.error(e);
		}

		
		// Half of BUFFER_SIZE as 16-bit samples, e.g. 4096 → 2048 shorts, which is again 4096
		// bytes of PCM.
		short[] audioBuffer = new short[AudioRecorder.BUFFER_SIZE / 2];
        byte[] encodeBuffer;
		while(audioRecorder.recording) {
            try {
				int audioLen = audioRecorder.audioRecord.read(audioBuffer, 0, audioBuffer.length);

                // A zero or negative read (no data or an error code) closes the encoder and
                // discards the temp file.
                if (audioLen <= 0) {
                    audioRecorder.aacEncoder.close();
                    audioRecorder.model.getAudioTempFile().delete();
                    break;
                }

                encodeBuffer = audioRecorder.toBytes(audioBuffer, audioLen);

                if (audioRecorder.recording) {
                    // The byte length is samples × 2, e.g. 1024 samples → 2048 bytes; the chunk is
                    // stamped with the value computed after the previous chunk.
                    audioRecorder.aacEncoder.feed(encodeBuffer, 0, audioLen*2, audioRecorder.startTime);
                    // Next timestamp = elapsed ms × 100, e.g. 250 ms after the base time → 25000.
                    audioRecorder.startTime = (System.currentTimeMillis() - this.startTimeMillis) * 100;
                }
                else {
                    // Recording stopped during the read: the last chunk goes through encode()
                    // instead of feed(), and the loop ends.
                    audioRecorder.aacEncoder.encode(encodeBuffer, 0, audioLen*2, audioRecorder.startTime);
                    break;
                }
            }
            catch (Exception e) {
            	// An error in one chunk is logged and the loop goes on to the next read.
            	audioRecorder.LOG.error(e);
            }
        }
		
		audioRecorder.releaseRecord();
		audioRecorder.releaseEncoder();

		audioRecorder.LOG.debug("audio record stopped");
		
		// Also cleared here, so the flag is false even when the loop ended on a short read.
		audioRecorder.recording = false;
	}
}
