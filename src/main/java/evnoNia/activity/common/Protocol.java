/*
 * Holds shared constants: the server endpoint and app code, integer codes for kinds of view
 * events, an alert option that is either nothing or exit, and the list of screen modes.
 */
package evnoNia.activity.common;

public class Protocol 
{
	public static final String HTTP_URL = "http://203.0.113.23:8357/app/default.aspx";
	public static final String APP_CODE = "YOUR_APP_CODE";
	
	/**
	 * Codes 0 to 4 tell apart toast, alert, error, notice and memo events.
	 */
	public static final int VIEW_EVENT_TOAST = 0;
	public static final int VIEW_EVENT_ALERT = 1;
	public static final int VIEW_EVENT_ERROR = 2;
	public static final int VIEW_EVENT_NOTICE = 3;
	public static final int VIEW_EVENT_MEMO = 4;
	
	public enum ALERT_OPTION 
	{
		NONE,
		EXIT
	}
	
	public enum SCREEN_MODE 
	{
		NONE,
		APP_EXIT,
		HOME,
		Agreement,
		Login,
		Map,
		Setting,
		SignUp,
		DialogNotice,
		LOADING,
		AppCall,
		AppCallTaxi,
		AppCallQuick,
		AppCallCarPool,
		Notice,
		PointMall,
		ConcertService,
		AccountDetail,
		MileReq,
		AppRecomend,
		DialogMap,
		OrderHistory,
		OrderTab,
		MileageList,
		BankOut,
		UserInfoSetting,
		InputHP,
		NoticeTab,
		BankOutList,
		SimpleCost,
		Evaluate
	}
	
}
