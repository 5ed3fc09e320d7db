/*
 * Entry point for network requests: it builds request URLs through SendManager, starts one
 * AsyncTask per request (TaskManager, TaskManagerCard or TaskManagerDaum) and gives every task the
 * same Handler. The tasks post each result to that Handler, which maps msg.what back to a
 * Procedure and passes the body to ReceiveManager for parsing. The class is a lazily created
 * singleton, and init runs right after construction so the four manager references are set before
 * any send.
 */
package evnoNia.activity.http;

import android.os.Handler;
import android.os.Message;

import java.net.URL;

import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.DataManager;

public class HttpManager 
{
	private ReceiveManager m_recv_mgr = null;
	private SendManager m_send_mgr = null;

	private AppManager m_app_mgr = null;
	private DataManager m_data_mgr = null;

	private static HttpManager instance;

	public static HttpManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new HttpManager();
			instance.init();
		}
		return instance;
	}

	private void init() 
	{
		m_recv_mgr = ReceiveManager.getInstance();
		m_send_mgr = SendManager.getInstance();

		m_app_mgr = AppManager.getInstance();
		m_data_mgr = DataManager.getInstance();
	}

	public URL get(Procedure procedure, String... params) 
	{
		return m_send_mgr.get(procedure, params);
	}

	public void send(Procedure procedure)
	{
		exec(procedure, false, false, get(procedure));
	}

	public void send(Procedure procedure, boolean repeat, String... params) 
	{
		exec(procedure, repeat, false, get(procedure, params));
	}

	/**
	 * Here the boolean reaches exec's interval argument, while repeat is passed as false.
	 */
	public void send(Procedure procedure, boolean repeat, URL... urls) 
	{
		exec(procedure, false, repeat, urls);
	}
	
	public void send_daum(Procedure procedure, URL... urls)
	{
		execdaum(procedure, urls);
	}

	/**
	 * Created with the instance, the no-argument Handler binds to the Looper of the thread that
	 * first calls getInstance, so results are handled there; msg.what must be a Procedure ordinal
	 * and msg.obj a String.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Procedure proc = Procedure.values()[msg.what];			
			m_recv_mgr.recv(proc, (String) msg.obj);
		}
	};

	private void exec(Procedure procedure, boolean repeat, boolean interval, URL... urls) 
	{
		// With no company id yet (CoID 0), a true result from onChangeRestartActivity drops the
		// request before any progress is shown.
		if (m_data_mgr.m_obj_login.CoID == 0)
		{
			if (m_app_mgr.onChangeRestartActivity())
				return;
		}
			
		m_app_mgr.getActivity().onShowProgress();

		TaskManager mgr = new TaskManager(procedure, repeat, handler, interval);
		mgr.execute(urls);
	}
	
	
	public URL cardget(Procedure procedure) 
	{
		return m_send_mgr.cardget(procedure);
	}
	
	public void onCardSend(Procedure procedure, boolean repeat, String... params) 
	{
		execcard(procedure, repeat, m_send_mgr.CardBodyformat(params), cardget(procedure));
	}
	
	public void onCardNotFormatSend(Procedure procedure, boolean repeat, String... params) 
	{
		execcard(procedure, repeat, m_send_mgr.CardBodyNotformat(params), cardget(procedure));
	}
	
	private void execcard(Procedure procedure, boolean repeat, String body , URL... urls) 
	{
		TaskManagerCard mgr = new TaskManagerCard(procedure, repeat, handler, body );
		mgr.execute(urls);
	}
	
	
	private void execdaum(Procedure procedure, URL... urls) 
	{
		TaskManagerDaum mgr = new TaskManagerDaum(procedure, handler);
		mgr.execute(urls);
	}	
	
	
}
