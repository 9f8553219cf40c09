/*
 * Drives a displayed progress value that moves smoothly toward a separately reported real progress
 * and stays at or below 98 until the real value catches up. Callers run start, then feed
 * setRealProgress from any thread. A worker thread steps the value, clamps it, reports it through
 * ProxyListener and sleeps on waiter for stepInterval; setRealProgress, stopRunning and
 * resumeRunning cut that sleep short. waitingForFinish and the worker's exit meet on
 * finishBarrier, and pause, resume and stop need start to have run first.
 */
package com.lenovo.leos.cloud.lcp.common.util;

/**
 * 进度显示控制，平滑进度并保障完成前为100%
 *
 */
public class SmoothProgress {
	
	/**
	 * Only ever increases, through setRealProgress.
	 */
	private int realProgress = 0;
	
	private int virtualProgress = 0;
	
	/**
	 * Bucket of how far the shown value leads the real one; the interval is recomputed only when
	 * the bucket changes.
	 */
	private int gapDistance = 0;
	
	private static final int DEF_INTERVAL = 1000;
	
	private static final int CATCHUP_INTERVAL = 1000;
	
	private static final float INTERVAL_RATE = 1.3f;
	
	private static final int MAX_PROGRESS = 100;
	
	private static final int SPEED_ADJUST_GAP = 5;
	
	private int intervalBase = DEF_INTERVAL;
	
	/**
	 * Volatile because the worker reads it in waiter.wait outside this object's lock.
	 */
	private volatile int stepInterval = intervalBase;
	
	/**
	 * Milliseconds left in the current 1000 ms catch-up window.
	 */
	private int catchUpTimeLeft = 0;
	
	/**
	 * Gap measured when a catch-up window opens; it is spread across that window.
	 */
	private int lastRealGap = 0;
	
	private ProxyListener progressListener;
	
	private ProgressUpdateThread progressUpdate;
	
	private Object waiter = new Object();
	
	private Object finishBarrier = new Object();
	
	/**
	 * @param listener 用来承接进度更新消息的对象
	 */
	public SmoothProgress(ProxyListener listener) {
		this.progressListener = listener;
	}
	
	public synchronized void start() {
		progressUpdate = new ProgressUpdateThread();
		progressUpdate.start();
	}
	
	/**
	 * 将真实进度设为MAX_PROGRESS，并等待进度调整到MAX_PROGRESS（最多等待三次，每次500毫秒）
	 */
	public void waitingForFinish() {
		// Raising real progress to 100 is what lets the worker pass the 98 clamp and exit.
		setRealProgress(MAX_PROGRESS);
		
		synchronized (finishBarrier) {
			int retry = 3;
			while ((retry--) > 0) {
				try {
					if (virtualProgress < MAX_PROGRESS) {
						finishBarrier.wait(500);
					} else {
						break;
					}
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
	
	public synchronized void stop() {
		progressUpdate.stopRunning();
		progressUpdate = null;
	}
	
	public synchronized void pause() {
		progressUpdate.pause();
	}
	
	public synchronized void resume() {
		progressUpdate.resumeRunning();
	}
	
	/**
	 * Catch-up example: real 50, shown 45 gives gap 5 and stepInterval 1000/5=200. Each step adds
	 * 5/((1000/201)+1)=1 while the window drains by 200. When the shown value leads, each step
	 * adds 1 and slows down. Example: shown 41, real 40 gives intervalBase 1000*1.1^2=1210, bucket
	 * 1 and stepInterval 1573.
	 */
	private synchronized void stepAndAdjustSpeed() {
		if (realProgress > virtualProgress) {
			// Opens a new window once less than one step of time remains. The gap is at least 1
			// here, so the division cannot be by zero.
			if (catchUpTimeLeft <= stepInterval - 1) {
				catchUpTimeLeft = CATCHUP_INTERVAL;
				lastRealGap = realProgress - virtualProgress;
				if (lastRealGap < 10) {
					//差距较小时，在追赶时间内每步前进一点
					stepInterval = CATCHUP_INTERVAL / lastRealGap;
				} else {
					stepInterval = CATCHUP_INTERVAL / 10;
				}
			}
			if (catchUpTimeLeft > stepInterval - 1) {
				//时间还行时，多推一些进度
				virtualProgress += lastRealGap / (((CATCHUP_INTERVAL / (stepInterval + 1)) + 1));
			} else {
				virtualProgress ++;
			}
			catchUpTimeLeft -= stepInterval;
		} else if (virtualProgress >= realProgress) {
			virtualProgress ++;
			int gap = virtualProgress - realProgress;
			if (virtualProgress > 30) {
				intervalBase = (int) (CATCHUP_INTERVAL * Math.pow(1.1f, (int)((virtualProgress - 30) / 5f)));
			}
			int distance = (gap / SPEED_ADJUST_GAP) + 1;
			if (distance != gapDistance) {
				gapDistance = distance;
				stepInterval = (int) (intervalBase * Math.pow(INTERVAL_RATE, gapDistance));
			}
		}
	}
	
	/**
	 * Wakes the worker at once when real moves ahead, so catching up starts without waiting out a
	 * long interval.
	 */
	public synchronized void setRealProgress(int progress) {
		if (progress > realProgress) {
			realProgress = progress;
			if (realProgress > virtualProgress) {
				synchronized (waiter) {
					waiter.notify();
				}
			}
		}
	}
	
	private void notifyProgress() {
		if (progressListener != null) {
			progressListener.onProgress(virtualProgress, MAX_PROGRESS);
		}
	}
	
	private synchronized int getRealProgress() {
		return realProgress;
	}
	
	class ProgressUpdateThread extends Thread {
		boolean isRunning = true;
		volatile boolean isPaused = false;
		
		@Override
		public void run() {
			while (isRunning) {
				if (!isPaused) {
					stepAndAdjustSpeed();
					int realP = getRealProgress();
					// Near the end the shown value snaps up to real, or is held at 98 while it
					// leads real.
					if (realP >= virtualProgress && virtualProgress >= MAX_PROGRESS - 2) {
						virtualProgress = realP;
					} else if(virtualProgress > realP && virtualProgress > MAX_PROGRESS - 2){
						virtualProgress = virtualProgress > MAX_PROGRESS - 2 ? MAX_PROGRESS - 2 : virtualProgress;
					}
					notifyProgress();
					if (virtualProgress >= MAX_PROGRESS) {
						break;
					}
				}
				
				synchronized (waiter) {
					try {
						waiter.wait(stepInterval);
					} catch (InterruptedException e) {
					}
				}
			}
			
			//进度到达MAX_PROGRESS，退出进度显示线程
			if (getRealProgress() >= MAX_PROGRESS) {
				virtualProgress = MAX_PROGRESS;
				notifyProgress();
			}
			synchronized (finishBarrier) {
				// Releases waitingForFinish, which otherwise waits at most three rounds of 500 ms.
				finishBarrier.notify();
			}
		}
		
		public synchronized void stopRunning() {
			isRunning = false;
			synchronized (waiter) {
				waiter.notify();
			}
		}
		
		public synchronized void pause() {
			isPaused = true;
		}
		
		public synchronized void resumeRunning() {
			isPaused = false;
			synchronized (waiter) {
				waiter.notify();
			}
		}
		
	}
	
	public interface ProxyListener {
		/**
		 * @param progress 当前进度值
		 * @param totalProgress 进度池总容量
		 */
		public void onProgress(int progress, int totalProgress);
	}
}
