/*
 * Turns a raw response body for a Procedure into an android Message, stores parsed data in
 * DataManager, and forwards the Message to AppManager.onReceive. msg.what starts as the
 * procedure's ordinal; the three location searches read a JSON object whose "documents" member is
 * an array, and every other procedure is parsed as a top-level array through JsonManager.get. Each
 * handler either fills a DataManager list or copies result codes into the Message. An exception
 * turns the same Message into an EXCEPTION one carrying the exception text, so failures still
 * reach onReceive.
 */
package evnoNia.activity.http;

import android.os.Message;

import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveManager 
{
	private DataManager m_data_mgr = null;
	private AppManager m_app_mgr = null;

	private static ReceiveManager instance;

	/**
	 * Lazily created singleton; init wires AppManager and DataManager before the first recv.
	 */
	public static ReceiveManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new ReceiveManager();
			instance.init();
		}
		return instance;
	}

	public void init() 
	{
		m_app_mgr = AppManager.getInstance();
		m_data_mgr = DataManager.getInstance();
	}

	public void recv(Procedure procedure, String body)
	{
		Message msg = new Message();
		msg.what = procedure.ordinal();

		try
		{
			// These three procedures are matched before the switch because their bodies are
			// objects, not arrays, and JsonManager.get would throw on them.
			if (procedure == Procedure.PROC_LOCATION_SEARCH_DAUM_CAMERA)
			{
				onRecvLocAddressGet(body, msg);				
			}
			else if (procedure == Procedure.PROC_LOCATION_SEARCH_ADDRESS)
			{
				onRecvDaumMapAddressGet(body, msg);				
			}
            else if (procedure == Procedure.PROC_LOCATION_SEARCH_KEYWORD)
            {
                onRecvDaumMapKeyWordGet(body, msg);
            }
			else
			{
				// A null body throws here on equalsIgnoreCase and is reported through the catch
				// below.
				JSONArray j = JsonManager.get(body);
		
				switch (procedure)
				{
				// Login rows fill the shared login object whose CoID HttpManager checks before
				// each request.
				case ie_NewApp_GetCustomerIDByCode5: 					onRecvLogin(j, msg); 					break;
				case ie_NewApp_FeeRequest2:								onRecvDefJson(j,msg);						break;
				case ie_App_Customer_RiderCnt: 							onRecvAppCustomerRiderCnt(j, msg);	 	break;
				case ie_NewApp_Customer_OrderSet8:						onRecvDefJson(j, msg);  			  break;
				case ie_NewApp_Customer_OrderSet7:						onRecvDefJson(j, msg);  			  break;
				case ie_NewApp_OrderDel:								onRecvDefJson(j, msg); 		    break;
				case ie_NewApp_OrderListGet3: 							onRecvAppOrderList(j, msg); 			  break;
				case ie_NewApp_OrderListGet2: 							onRecvAppOrderList(j, msg); 			  break;
				case ie_NewApp_Customer_Edit: 							onRecvDefJson(j, msg); 		    break;
				case ie_NewApp_NoticeListGet: 							onRecvNoticeListGet(j, msg); 			  break;
				case ie_NewApp_MileageListGet:							onRecvAppCustomerMileageListGet(j, msg); 	break;
				case ie_NewApp_MileageOutListGet: 						onRecvAppCustomerMileageOutListGet(j, msg); 	break;
				case ie_NewApp_MileageOutRequest:						onRecvDefJson(j, msg); 		break;			
				case ie_NewApp_CostTypeEdit:							onRecvDefJson(j, msg); 		break;			
				case ie_NewApp_CostTypeEdit2: 							onRecvDefJson(j, msg); 				break;			
				case ie_NewApp_Mileage_Get: 							onRecvDefJson(j, msg); 		  break;
				case ie_NewApp_Order_PaySet2:							onRecvDefJson(j, msg); 		    break;
				case ie_App_Customer_OrderRush:							onRecvAppCustonerOrderRush(j, msg); 					    break;							
				case ie_NewApp_GetCardInfo:								onRecvAppCardInfoGet(j, msg);	 								    break;						
				case ie_NewApp_OrderEvaluateGet2:							onRecvOrderEvaluateGet(j, msg);	 								    break;
				case ie_NewApp_OrderEvaluateSet2:							onRecvOrderEvaluateSet(j, msg);	 								    break;
				case ie_NewApp_OrderPushList2:								onRecvOrderPushList(j, msg);	 								    break;					
				case ie_NewApp_GetLocation:									onRecvGetLocation(j, msg);	 								    break;
				case ie_NewApp_SetCustomerName: 						onRecvDefJson(j, msg); 		    break;

				// Procedures without a case are still forwarded, with only msg.what set.
				default: 																												break;
				}
			}
			
			sendMessage(msg);
		}
		catch (Exception e)
		{
			// arg1 and arg2 written before the failure remain on the reused message.
			msg.what = Procedure.EXCEPTION.ordinal();
			msg.obj = e.getMessage();
			sendMessage(msg);
		}
	}

	private void sendMessage(Message msg) 
	{
		m_app_mgr.onReceive(msg);
	}

	private void onRecvLocAddressGet(String body , Message msg) throws JSONException 
	{
		JSONObject j = new JSONObject(body); 				//전체
				
		// getString returns the array's JSON text, which is parsed again into a JSONArray; a
		// missing "documents" key throws and ends in the EXCEPTION message.
		JSONArray a = new JSONArray( j.getString("documents")); 				
		
		m_data_mgr.m_obj_map_address.setData(a);
	}
	
	private void onRecvDaumMapAddressGet(String body , Message msg) throws JSONException 
	{		
		JSONObject j = new JSONObject(body); 				//전체
		JSONArray a = new JSONArray( j.getString("documents")); 				
		
		m_data_mgr.m_obj_address_list.setData(a);
	}
	
    private void onRecvDaumMapKeyWordGet(String body , Message msg) throws JSONException 
    {
        JSONObject j = new JSONObject(body);                //전체
        JSONArray a = new JSONArray( j.getString("documents"));                
         
        m_data_mgr.m_obj_keyword_list.setData(a);
    }
    	
	private void onRecvLogin(JSONArray j, Message msg) throws JSONException 
	{
		// Every row is copied into the same login object, so for keys present in several rows the
		// last row wins.
		for (int i = 0 ; i < j.length() ; i++)
		{
			JsonManager.copy(j.getJSONObject(i), m_data_mgr.m_obj_login);		}
	}
	
	private void onRecvDefJson(JSONArray j , Message msg) throws JSONException 
	{
		// Only the last row's ret_cd and ret_msg survive; an empty array leaves arg1 at 0 and obj
		// null.
		for (int i = 0 ; i < j.length() ; i++)
		{
			msg.arg1 = j.getJSONObject(i).getInt("ret_cd");
			msg.obj = j.getJSONObject(i).getString("ret_msg");			
		}		
	}
	
	private void onRecvAppCustomerRiderCnt(JSONArray j, Message msg) throws JSONException 
	{	
		m_data_mgr.m_obj_app_customer_rider_cnt.setData(j);
	}
	
	private void onRecvAppOrderList(JSONArray j, Message msg) throws JSONException 
	{	
		m_data_mgr.m_obj_order_list.setData(j);
	}
	
	
	private void onRecvNoticeListGet(JSONArray j, Message msg) throws JSONException 
	{
		m_data_mgr.m_obj_notice_list.setData(j);
	}


	private void onRecvAppCustomerMileageListGet(JSONArray j, Message msg) throws JSONException 
	{
		m_data_mgr.m_obj_mileage_list.setData(j);
	}
	
	private void onRecvAppCustomerMileageOutListGet(JSONArray j, Message msg) throws JSONException 
	{
		m_data_mgr.m_obj_mileage_out_list.setData(j);
	}

	private void onRecvAppCustonerOrderRush(JSONArray j , Message msg) throws JSONException 
	{
		for (int i = 0 ; i < j.length() ; i++)
		{
			msg.arg1 = j.getJSONObject(i).getInt("ret_cd");
			msg.obj = j.getJSONObject(i).getString("ret_msg");
			// Besides the result code and text, the row's ret_timer travels in arg2.
			msg.arg2 = j.getJSONObject(i).getInt("ret_timer");
		}
	}
	
	
	private void onRecvOrderEvaluateGet(JSONArray j , Message msg) throws JSONException 
	{
		m_data_mgr.m_obj_evaluate.setData(j);

	}
	
	private void onRecvOrderEvaluateSet(JSONArray j , Message msg) throws JSONException 
	{
		for (int i = 0 ; i < j.length() ; i++)
		{
			msg.arg1 = j.getJSONObject(i).getInt("ret_cd");
			msg.obj = j.getJSONObject(i).getString("ret_msg");
		}
	}
	
	
	private void onRecvAppCardInfoGet(JSONArray j , Message msg) throws JSONException 
	{
		// Fields are written row by row; if a later key is missing, the exception leaves earlier
		// assignments in place.
		for (int i = 0 ; i < j.length() ; i++)
		{			
			m_data_mgr.m_obj_login.BillKey = j.getJSONObject(i).getString("BillKey");
			m_data_mgr.m_obj_login.EMail = j.getJSONObject(i).getString("EMail");
			m_data_mgr.m_obj_login.CardName = j.getJSONObject(i).getString("CardName");
		}
	}
	
	
	private void onRecvGetLocation(JSONArray j , Message msg) throws JSONException 
	{
		m_data_mgr.m_obj_jinjuloc_list.setJinjuData(j);

	}

	
	
	
	private void onRecvOrderPushList(JSONArray j, Message msg) throws JSONException 
	{	
		m_data_mgr.m_obj_push_list.setData(j);
		// The wait count equals the number of pushed entries, 0 for an empty list.
		m_app_mgr.m_wait_cnt = j.length();
	}
}
