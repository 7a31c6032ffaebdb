/*
 * Process-wide one-second countdown. start schedules a Timer task that reports remainSeconds to
 * the listener and then decrements it. Once the value drops below zero, the task calls stop, which
 * cancels the timer, resets the count and drops the listener. The running flag keeps a repeated
 * start from scheduling a second task.
 */
package com.easy.clean.security.feature.cpuCooling;

import app.junk.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CooldownTimer {

	private Timer       timer;
	private volatile int remainSeconds = 60;
	private OnTickListener listener;
	private boolean running = false;
	private static CooldownTimer instance;

	private CooldownTimer() {

	}

	public static CooldownTimer getInstance() {
		if (instance == null) {
			synchronized (CooldownTimer.class) {
				instance = new CooldownTimer();
			}
		}
		return instance;
	}

	public synchronized void setRemainSeconds(int remainSeconds) {
		this.remainSeconds = remainSeconds;
	}

	public synchronized void start() {

		if(timer==null) {
			timer = new Timer();
		}
		if(!running) {
			running = true;
			// Delay 0 and period 1000 ms: starting from 60, the listener sees 60, 59, … 0 at
			// once-a-second steps, and the tick after 0 ends the countdown.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					running = true;
					Logger.logDebug("remainSeconds===" + remainSeconds);
					if (listener != null) {
						// onTick runs on the Timer's background thread, not the main thread, so
						// listeners must post any UI work themselves.
						listener.onTick(remainSeconds);
					}
					synchronized (CooldownTimer.this) {
						remainSeconds--;
						if (remainSeconds < 0) {
							stop();
							// stop has just reset the count to 60, so this overwrites it. A
							// countdown that runs out leaves getRemainSeconds at 0, while an
							// explicit stop leaves it at 60.
							remainSeconds = 0;
						}
					}
				}
			}, 0, 1000);
		}
	}

	public synchronized void stop() {
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
		remainSeconds = 60;
		running = false;
		listener = null;
	}

	public int getRemainSeconds() {
		return remainSeconds;
	}

	public void setListener(OnTickListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	public interface OnTickListener {
		void onTick(int seconds);
	}
}
