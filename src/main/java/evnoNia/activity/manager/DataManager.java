/*
 * A single process-wide holder, created on the first getInstance call, for the objects filled from
 * server answers and for the current location and region names. Every field starts as a new empty
 * object or an empty string, so screens can read any of them before an answer arrives.
 */
package evnoNia.activity.manager;

import evnoNia.activity.obj.DataLocate;
import evnoNia.activity.obj.objAppCustomerMileageListGet;
import evnoNia.activity.obj.objAppCustomerRiderCnt;
import evnoNia.activity.obj.objAppUserMileageOutListGet;
import evnoNia.activity.obj.objGetDaumMapAddress;
import evnoNia.activity.obj.objGetDaumMapCamera;
import evnoNia.activity.obj.objGetDaumMapKeyWord;
import evnoNia.activity.obj.objLogin;
import evnoNia.activity.obj.objNoticeGet;
import evnoNia.activity.obj.objOrderEvaluate;
import evnoNia.activity.obj.objOrderList;
import evnoNia.activity.obj.objPushList;

/**
 * Holds what the server answers (filled by ReceiveManager) and the current location.
 */
public class DataManager
{
	/**
	 * The login object carries the flags, links, ids and card key that BaseActivity reads for the
	 * drawer, the start flow and its requests.
	 */
	public objLogin m_obj_login = new objLogin();
	public objAppCustomerRiderCnt m_obj_app_customer_rider_cnt = new objAppCustomerRiderCnt();
	public objOrderList m_obj_order_list = new objOrderList();
	public objNoticeGet m_obj_notice_list = new objNoticeGet();
	public objAppCustomerMileageListGet m_obj_mileage_list = new objAppCustomerMileageListGet();
	public objAppUserMileageOutListGet m_obj_mileage_out_list = new objAppUserMileageOutListGet();
	public objOrderEvaluate m_obj_evaluate = new objOrderEvaluate();
	public objPushList m_obj_push_list = new objPushList();

	// 지도 검색
	public objGetDaumMapCamera m_obj_map_address = new objGetDaumMapCamera();
	public objGetDaumMapAddress m_obj_address_list = new objGetDaumMapAddress();
	public objGetDaumMapKeyWord m_obj_keyword_list = new objGetDaumMapKeyWord();
	/**
	 * Same type as m_obj_keyword_list but its own instance, so filling one does not change the
	 * other.
	 */
	public objGetDaumMapKeyWord m_obj_jinjuloc_list = new objGetDaumMapKeyWord();

	// 현재 위치
	public DataLocate Locate = new DataLocate();
	/**
	 * These region names stay empty until something sets them.
	 */
	public String m_region_1depth_name = "";
	public String m_region_2depth_name = "";
	public String m_region_3depth_name = "";

	private static DataManager instance;

	public static DataManager getInstance()
	{
		if (instance == null)
			instance = new DataManager();
		return instance;
	}
}
