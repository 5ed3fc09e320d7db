package evnoNia.activity.common;

/**
 * Event codes are shorts grouped by thousands: 1000s for connection info, 2000s for errors, 3000s
 * for requests and map or order screens, and 4000 for starting service.
 */
public class QPTC 
{	
	public final static short	EVENT_NETWORK_INFO	= 1000; //국제 유선전화 접속정보
	public final static short	EVENT_GPS_INFO		= 1001; //GPS 접속정보
	public final static short	EVENT_WPS_INFO		= 1002; //WPS 접속정보

	public final static short	EVENT_NETWORK_ERROR	= 2000; //국제 유선전화 접속에러
	public final static short	EVENT_ERROR			= 2001; //에러

	public final static short	EVENT_CUSTOMER_INFO	= 3000; //고객 신규등록
	public final static short	EVENT_SING_CHECK	= 3001;	//회원가입 실명확인 요청
	public final static short	EVENT_SING			= 3002;	//회원가입 요청 
	public final static short	EVENT_REQUEST_INFO	= 3003;	//콜 처리 및 응답
	public final static short	EVENT_COST_INQ		= 3004;	//요금 조회
	public final static short	EVENT_FINDRIDER_INFO= 3005;	//배차정상 처리
	public final static short   EVENT_MILAGE_INFO	= 3006;	//마일리지 요청 및 응답
	public final static short   EVENT_MILAGE_LIST	= 3007;	//마일리지 리스트 요청 및 응답
	public final static short	EVENT_ORDER_INFO	= 3008;	//예약 및 응답
	public final static short   EVENT_MAP_MOVE		= 3009;	//맵 스크롤링 완료 후
	public final static short   EVENT_LOCATION0		= 3010;	//주소 입력 버튼 호출
	public final static short   EVENT_APPVERSION	= 3011;	//버전 채크
	public final static short   EVENT_MILAGE_DEL	= 3012;	//예약삭제(마일리지 부분)
	public final static short   EVENT_LOCATION1		= 3013;	//맵 이동 위치 셋팅
	public final static short   EVENT_LOCATION2		= 3014;	//예약 모드시 출발지 이동
	public final static short   EVENT_ORDER_REQUEST_FINISH = 3015; //예약접수 완료후 
	public final static short   EVENT_ORDER_SCROLLING	= 3016;	//예약 접수 fix 이미지 스크롤링
	public final static short   EVENT_ORDER_CANCEL_FINISH = 3019; //예약 취소 완료후 
	public final static short   EVENT_ORDER_ANIMATION_START = 3017;	//예약 접수 애니매이션 스타트
	public final static short   EVENT_ORDER_ANIMATION_END = 3018;	//예약 접수 애니매이션 끝
	
	public final static short   EVENT_SET_SERVICE			= 4000;	//위치정보 동의후 서비스 하도록 
	
}
