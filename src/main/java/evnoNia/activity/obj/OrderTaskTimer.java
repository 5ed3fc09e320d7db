/*
 * Groups the state for one order timer: an id that starts at -1, a java.util.Timer, a TimerTask,
 * an Android Handler bound to the creating thread's Looper, and a result int. TIMER_TIME is three
 * minutes in milliseconds.
 */
package evnoNia.activity.obj;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class OrderTaskTimer {
	public static final int TIMER_TIME = 3 * 60 * 1000; // 3분
	
	public int id = -1;
	public TimerTask task ;
	public Handler handler = new Handler();
	public Timer timer = new Timer();
	public int ret_timer = 0;
}
