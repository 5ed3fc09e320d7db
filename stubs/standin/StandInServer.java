// Stand-in server: the company's dispatch server, the card pages (a billing stand-in that
// registers no card), the images and terms page, the Kakao Local API and the route API, none of
// which can be had here. A plain JDK HTTP server that keeps everything in memory. It has no riders
// of its own: an order gets a rider or moves on only when its Java API is told to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Requests enter through handle, which picks a responder by path. The /jjc/ procedures and the
 * Java API below are synchronized on this object, so the pool threads and the caller see one
 * consistent set of customers, orders and mileage.
 */
public class StandInServer
{
	public static final int CO_ID = 1;
	public static final int BASE_FEE = 5000;			// up to BASE_KM
	public static final int BASE_KM = 3;
	public static final int FEE_PER_KM = 1000;
	public static final int MIN_MILEAGE_OUT = 10000;
	public static final int MILEAGE_SAVING_PERCENT = 5;	// of the fee, on completion
	public static final int RUSH_INTERVAL_SEC = 180;

	/**
	 * Kept in m_customers under the phone number; procedures find one by id instead, scanning all
	 * customers.
	 */
	public static class Customer
	{
		public int id;
		public String hp, name = "", memo = "", token = "";
		public int mileage, ctype, xpos, ypos;
		public boolean noPush, noSms, noCall, billLate;
		/**
		 * Ids of notices this customer has marked read; login counts the others as unread and
		 * NoticeListGet flags each.
		 */
		final Set<Integer> readNotices = new HashSet<>();

		public Set<Integer> readNotices() { return readNotices; }
	}

	/**
	 * state as the code uses it: 1 or 2 when ordered, 4 once a rider is assigned, 4 and 5 count as
	 * running, 6 completed, 7 cancelled. x, y, dx and dy are millionths of a degree east of 125
	 * and north of 33.
	 */
	public static class Order
	{
		public int id, customerId, state, fee, costAdd, costType, couponType, couponMoney;
		public int riderNum, date, x, y, dx, dy;
		public String depart = "", arrive = "", dateText = "", riderName = "", riderPhone = "", useFullMile = "0";
		public boolean waiting, evaluated;
		/**
		 * 0 until the first rush, so the first rush of an order is always let through.
		 */
		long rushedAt;
	}

	private final HttpServer m_http;
	private final Map<String, Customer> m_customers = new LinkedHashMap<>();
	private final Map<Integer, Order> m_orders = new LinkedHashMap<>();
	private final List<Map<String, Object>> m_notices = new ArrayList<>();
	/**
	 * Per customer id, every mileage change in order; the "date" key (yyyyMMdd) is what
	 * MileageListGet filters on.
	 */
	private final Map<Integer, List<Map<String, Object>>> m_mileage_log = new HashMap<>();
	/**
	 * Per customer id, the withdrawal requests, filtered on their "day" key.
	 */
	private final Map<Integer, List<Map<String, Object>>> m_mileage_out = new HashMap<>();
	/**
	 * Rows of places.tsv split on tabs; the code reads column 0 as the place name, 1 the address,
	 * 2 to 4 the region levels, 5 the longitude and 6 the latitude.
	 */
	private final List<String[]> m_places = new ArrayList<>();
	/**
	 * One counter for every kind of id, so ids are unique across customers, orders, notices and
	 * mileage entries and never reused while the server runs.
	 */
	private int m_next_id = 1;
	public int newestVersion = 10;
	/**
	 * Mileage credited once, when a phone number logs in for the first time.
	 */
	public int startMileage = 3000;
	// The card notice at login: 0 offers to change or postpone, 2 to change only, 1 none.
	public int noticeFlag = 1;
	public String noticeMsg = "";
	// The drawer's 꽃배달 and 홈페이지 links; "" hides them.
	public String flowerUri, homePageUri;
	public String merchantId = "YOUR_MERCHANT_ID";

	public StandInServer(int port) throws IOException
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8)))
		{
			// Lines starting with # and blank lines are skipped.
			for (String line; (line = in.readLine()) != null; )
				if (!line.startsWith("#") && !line.isEmpty()) m_places.add(line.split("\t"));
		}
		// Binds the loopback address only; port 0 takes a free port, which address() reports.
		m_http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_http.createContext("/", this::handle);
		m_http.setExecutor(Executors.newFixedThreadPool(4));
		m_http.start();
		flowerUri = address() + "/flower/";
		homePageUri = address() + "/home/";
	}

	public String address()
	{
		return "http://127.0.0.1:" + m_http.getAddress().getPort();
	}

	public void stop()
	{
		m_http.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8357);
		System.out.println("stand-in server at " + server.address());
	}

	// ---- Java API: what riders and the company would do ----

	public synchronized void addNotice(String title, String memo)
	{
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("nid", m_next_id++);
		n.put("co_id", CO_ID);
		n.put("title", title);
		n.put("memo", memo);
		n.put("dt_f", today("yyyy-MM-dd"));
		n.put("record_insert_date", today("yyyy-MM-dd"));
		m_notices.add(n);
	}

	public synchronized Customer customer(int id)
	{
		return byId(id);
	}

	public synchronized List<Order> orders()
	{
		return new ArrayList<>(m_orders.values());
	}

	/** A rider takes the order (state 4). */
	public synchronized void assignRider(int orderId, int riderNum, String name, String phone)
	{
		Order o = m_orders.get(orderId);
		o.riderNum = riderNum;
		o.riderName = name;
		o.riderPhone = phone;
		o.state = 4;
		o.waiting = false;
	}

	/** No rider was found: the customer is asked whether to keep waiting. */
	public synchronized void askToWait(int orderId)
	{
		// The order stays in the OrderPushList2 answer until OrderWait, a cost type change, a
		// successful surcharge change or assignRider clears the flag.
		m_orders.get(orderId).waiting = true;
	}

	/** Moves the order on; completion (6) saves mileage and asks for an evaluation. */
	public synchronized void setState(int orderId, int state)
	{
		Order o = m_orders.get(orderId);
		o.state = state;
		if (state == 6)
		{
			Customer c = byId(o.customerId);
			// Saves 5% of fee plus surcharge as JobType 1: fee 7000 and costAdd 1000 give 8000 * 5
			// / 100 = 400.
			changeMileage(c, (o.fee + o.costAdd) * MILEAGE_SAVING_PERCENT / 100, 1, "적립 (오더 " + o.id + ")");
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String type = "application/json; charset=utf-8";
		byte[] body;
		try
		{
			// Routed by path: procedures under /jjc/, the Kakao Local API under /v2/local/, routes
			// under /tmap/routes, .png and .jpg images, and an HTML page for anything else.
			if (path.startsWith("/jjc/")) body = utf8(procedure(q.getOrDefault("proc", ""), q));
			else if (path.startsWith("/v2/local/")) body = utf8(local(path, q));
			else if (path.startsWith("/tmap/routes")) body = utf8(route(q));
			else if (path.endsWith(".png") || path.endsWith(".jpg"))
			{
				type = "image/png";
				body = image(path.contains("/rider/") ? Color.GRAY : new Color(0x1E, 0x88, 0xE5));
			}
			else
			{
				type = "text/html; charset=utf-8";
				body = utf8(page(path, q));
			}
		}
		catch (RuntimeException e)
		{
			// A RuntimeException, such as a missing customer or order, becomes a ret_cd 0 answer
			// with its message; the HTTP status is 200 either way.
			body = utf8(arr(obj("ret_cd", 0, "ret_msg", "잘못된 요청입니다: " + e.getMessage())));
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private synchronized String procedure(String proc, Map<String, String> q)
	{
		// Login comes first because it needs no customer id; it finds or creates the customer
		// itself.
		if (proc.equals("ie_NewApp_GetCustomerIDByCode5")) return login(q);

		Customer c = null;
		// The id comes from _CustomerID, else CustomerID, else _customerid, else 0; no match
		// leaves c null, and a procedure using c then fails into the ret_cd 0 answer.
		int id = num(q, "_CustomerID", num(q, "CustomerID", num(q, "_customerid", 0)));
		for (Customer each : m_customers.values()) if (each.id == id) c = each;
		// Likewise _OrderID, else OrderID; o is null when no order has that id.
		Order o = m_orders.get(num(q, "_OrderID", num(q, "OrderID", 0)));
		switch (proc)
		{
		case "ie_NewApp_FeeRequest2":
			return ret(fee(num(q, "_XPos", 0), num(q, "_YPos", 0), num(q, "_DXPos", 0), num(q, "_DYPos", 0)), "요금 조회");
		case "ie_App_Customer_RiderCnt":
			int run = 0;
			// Running riders are the orders in state 4 or 5; waiting riders are always reported as
			// 0.
			for (Order each : m_orders.values()) if (each.state == 4 || each.state == 5) run++;
			return arr(obj("RunRiderCnt", run, "WaitRiderCnt", 0));
		case "ie_NewApp_Customer_OrderSet8":
		case "ie_NewApp_Customer_OrderSet7":
			return order(c, q);
		case "ie_NewApp_OrderDel":
			// Completed (6) and cancelled (7) orders are refused; otherwise any mileage spent on
			// the order is returned as JobType 2.
			if (o.state > 5) return ret(0, "이미 처리된 오더는 취소할 수 없습니다.");
			o.state = 7;
			if (o.couponMoney > 0) changeMileage(byId(o.customerId), o.couponMoney, 2, "사용 취소 (오더 " + o.id + ")");
			return ret(1, "취소되었습니다.");
		case "ie_NewApp_OrderListGet2":
		case "ie_NewApp_OrderListGet3":
			return orderList(c, num(q, "_Date", 0));
		case "ie_NewApp_Customer_Edit":
			// Name and memo keep their value when the parameter is absent, but each flag absent
			// from the query becomes false.
			c.name = q.getOrDefault("_CName", c.name);
			c.noPush = bool(q, "_bNoPush");
			c.noSms = bool(q, "_bNoSms");
			c.noCall = bool(q, "_bNoCall");
			c.ctype = num(q, "_CType", c.ctype);
			c.memo = q.getOrDefault("_SMemo", c.memo);
			c.xpos = num(q, "_XPos", c.xpos);
			c.ypos = num(q, "_YPos", c.ypos);
			return ret(1, "저장되었습니다.");
		case "ie_NewApp_SetCustomerName":
			c.name = q.getOrDefault("_CName", "");
			return ret(1, "이름이 변경되었습니다.");
		case "ie_NewApp_NoticeListGet":
			StringBuilder notices = new StringBuilder();
			for (Map<String, Object> n : m_notices)
			{
				Map<String, Object> item = new LinkedHashMap<>(n);
				// is_read is worked out per customer on a copy, so the stored notice is left
				// unchanged.
				item.put("is_read", c.readNotices.contains((Integer) n.get("nid")) ? 1 : 0);
				append(notices, json(item));
			}
			return "[" + notices + "]";
		case "ie_NewApp_NoticeCheck":
			c.readNotices.add(num(q, "_TID", 0));
			return ret(1, "");
		case "ie_NewApp_Mileage_Get":
			return ret(c.mileage, "");
		case "ie_NewApp_MileageListGet":
			// The default range 0 to 99999999 takes in every yyyyMMdd day; a customer with no
			// entries gets [].
			return between(m_mileage_log.get(c.id), "date", num(q, "_dt_f", 0), num(q, "_dt_t", 99999999));
		case "ie_NewApp_MileageOutListGet":
			return between(m_mileage_out.get(c.id), "day", num(q, "_dt_f", 0), num(q, "_dt_t", 99999999));
		case "ie_NewApp_MileageOutRequest":
			return mileageOut(c, q);
		case "ie_NewApp_CostTypeEdit":
		case "ie_NewApp_CostTypeEdit2":
			o.costType = num(q, "_CostType", o.costType);
			o.waiting = false;
			return ret(1, "배송 종류를 변경하였습니다.");
		case "ie_NewApp_CostAddEdit4":
			return costAdd(o, q);
		case "ie_NewApp_Order_PaySet2":
			return paySet(o, q);
		case "ie_App_Customer_OrderRush":
			// Seconds since the last rush; a rush 60 seconds ago answers ret_timer 180 - 60 = 120.
			long waited = (System.currentTimeMillis() - o.rushedAt) / 1000;
			if (o.state != 2) return obj2("ret_cd", 0, "ret_msg", "접수 중인 오더만 독촉할 수 있습니다.", "ret_timer", 0);
			if (waited < RUSH_INTERVAL_SEC)
				return obj2("ret_cd", 0, "ret_msg", "잠시 후 다시 독촉할 수 있습니다.", "ret_timer", RUSH_INTERVAL_SEC - waited);
			o.rushedAt = System.currentTimeMillis();
			return obj2("ret_cd", 1, "ret_msg", "독촉하였습니다.", "ret_timer", RUSH_INTERVAL_SEC);
		case "ie_NewApp_GetCardInfo":
			// Billing stand-in: no card is ever registered.
			return arr(obj("BillKey", "", "EMail", "", "CardName", ""));
		case "ie_NewApp_SetBillLate1":
			// From then on login reports NoticeFlag 1, the no-notice value, for this customer.
			c.billLate = true;
			return ret(1, "다음에 변경합니다.");
		case "ie_NewApp_OrderEvaluateGet2":
			StringBuilder eval = new StringBuilder();
			// Each completed order of this customer not yet evaluated is listed with its rider
			// number.
			for (Order each : m_orders.values())
				if (each.customerId == c.id && each.state == 6 && !each.evaluated)
					append(eval, obj("order_id", each.id, "rnum", each.riderNum));
			return "[" + eval + "]";
		case "ie_NewApp_OrderEvaluateSet2":
			o.evaluated = true;
			return ret(1, "평가해주셔서 감사합니다.");
		case "ie_NewApp_OrderPushList2":
			StringBuilder push = new StringBuilder();
			for (Order each : m_orders.values())
				if (each.customerId == c.id && each.waiting) append(push, obj("OrderID", each.id));
			return "[" + push + "]";
		case "ie_NewApp_OrderWait":
		case "ie_NewApp_OrderWait3":
			o.waiting = false;
			return ret(1, "계속 기다립니다.");
		case "ie_NewApp_GetLocation":
			StringBuilder places = new StringBuilder();
			// Coordinates go out in the encoding fee() reads: longitude 128.107782 becomes about
			// (128.107782 - 125) * 1000000 = 3107782; the int cast truncates, so the last digit
			// can come out one lower.
			for (String[] p : find(q.getOrDefault("_Addr", "")))
				append(places, obj("formatted_address", p[1], "place_name", p[0], "Depth1", p[2], "Depth2", p[3], "Depth3", p[4],
						"nLng", (int) ((Double.parseDouble(p[5]) - 125) * 1000000), "nLat", (int) ((Double.parseDouble(p[6]) - 33) * 1000000)));
			return "[" + places + "]";
		default:
			return ret(0, "알 수 없는 요청입니다.");
		}
	}

	private String login(Map<String, String> q)
	{
		String hp = q.getOrDefault("_HP", "");
		if (hp.isEmpty()) return arr(obj("RetCd", 0, "RetMsg", "휴대폰 번호를 확인할 수 없어 로그인할 수 없습니다."));

		Customer c = m_customers.get(hp);
		// A new phone number becomes a customer, credited startMileage as a JobType 1 entry.
		if (c == null)
		{
			c = new Customer();
			c.id = m_next_id++;
			c.hp = hp;
			m_customers.put(hp, c);
			changeMileage(c, startMileage, 1, "가입 적립");
		}
		// The push token is replaced at every login, with "" when _Token is absent.
		c.token = q.getOrDefault("_Token", "");
		int active = 0, unread = 0;
		// nOrderCnt counts this customer's orders below state 6; nReadCnt counts the notices not
		// yet read.
		for (Order o : m_orders.values()) if (o.customerId == c.id && o.state < 6) active++;
		for (Map<String, Object> n : m_notices) if (!c.readNotices.contains((Integer) n.get("nid"))) unread++;

		// nCostTong is BASE_FEE + 2000 = 7000; NoticeFlag is 1 once the customer chose to change
		// the card later, otherwise noticeFlag.
		return arr(obj("RetCd", 1, "RetMsg", "", "CustomerID", c.id, "CoID", CO_ID, "CName", c.name, "AppName", "퀵배송",
				"MileagePoint", c.mileage, "MinMileageUse", 1000, "MinMileageOut", MIN_MILEAGE_OUT, "CoTel", "0557000000",
				"SMSRecommender", "https://quick.example/app", "nOrderCnt", active, "nReadCnt", unread, "nVersion", newestVersion,
				"bNoPush", c.noPush, "bNoSms", c.noSms, "bNoCall", c.noCall, "bMileage", true, "bCard", true, "bBankOut", true,
				"BillKey", "", "CardName", "", "EMail", "", "nCost", BASE_FEE, "nCostTong", BASE_FEE + 2000,
				"DefPay", String.format("%,d원~", BASE_FEE), "DefTongPay", String.format("%,d원~", BASE_FEE + 2000),
				"nQuickMoney1", 3000, "nQuickMoney2", 5000, "CType", c.ctype, "XPos", c.xpos, "YPos", c.ypos,
				"BankOutAlert1", "출금은 영업일 기준 3일 이내에 처리됩니다.", "BankOutAlert2", "예금주와 가입자 이름이 같아야 합니다.",
				"AppFlowerUri", flowerUri, "HomePageUri", homePageUri, "bUseCostAdd", 1, "WayPointMsg", "경유지가 있으면 요청사항에 적어주세요.",
				"Mid", merchantId, "NoticeFlag", c.billLate ? 1 : noticeFlag, "NoticeMsg", noticeMsg));
	}

	/** BASE_FEE up to BASE_KM, then FEE_PER_KM for each km begun; 0 without both points. */
	public static int fee(int x, int y, int dx, int dy)
	{
		if (x <= 0 || y <= 0 || dx <= 0 || dy <= 0) return 0;
		// Example: 3107782, 2180208 to 3118395, 2150964 is 128.107782 E 35.180208 N to 128.118395
		// E 35.150964 N, about 3.39 km.
		double km = meters(125 + x / 1e6, 33 + y / 1e6, 125 + dx / 1e6, 33 + dy / 1e6) / 1000;
		// 3.39 km gives 5000 + ceil(0.39) * 1000 = 6000; exactly 3 km gives 5000.
		return BASE_FEE + (int) Math.ceil(Math.max(0, km - BASE_KM)) * FEE_PER_KM;
	}

	private String order(Customer c, Map<String, String> q)
	{
		int mileage = num(q, "_CuponMoney", 0);
		// _CuponMoney is the mileage spent on the order and may not exceed the balance; no order
		// is made otherwise.
		if (mileage > c.mileage) return ret(0, "보유 마일리지가 부족합니다.");

		Order o = new Order();
		o.id = m_next_id++;
		o.customerId = c.id;
		String reserve = q.getOrDefault("_Date0", "");
		// State 1 when _Date0 holds anything other than empty or 0, otherwise 2, the only state
		// that can be rushed.
		o.state = reserve.isEmpty() || reserve.equals("0") ? 2 : 1;
		o.fee = num(q, "_Cost", 0);
		o.costAdd = num(q, "CostAdd", 0);
		o.costType = num(q, "_CostType", 0);
		o.couponType = num(q, "_CuponType", 0);
		o.couponMoney = mileage;
		o.useFullMile = q.getOrDefault("bUseFullMile", "0");
		o.depart = q.getOrDefault("SMemo", "");
		o.arrive = q.getOrDefault("DMemo", "");
		o.x = num(q, "XPos", 0);
		o.y = num(q, "YPos", 0);
		o.dx = num(q, "DXPos", 0);
		o.dy = num(q, "DYPos", 0);
		// yyyyMMdd as an int, so orderList compares date / 100 with a yyyyMM month.
		o.date = Integer.parseInt(today("yyyyMMdd"));
		o.dateText = today("yyyy-MM-dd HH:mm");
		m_orders.put(o.id, o);
		// The spent mileage leaves the balance as a negative JobType 2 entry only after the order
		// is stored.
		if (mileage > 0) changeMileage(c, -mileage, 2, "사용 (오더 " + o.id + ")");
		return ret(1, "접수되었습니다.");
	}

	private String orderList(Customer c, int date)
	{
		StringBuilder out = new StringBuilder();
		for (Order o : m_orders.values())
		{
			if (o.customerId != c.id) continue;
			// _Date 0: the current orders; yyyyMM: that month's orders
			if (date == 0 ? o.state >= 6 : o.date / 100 != date) continue;
			append(out, obj("order_id", o.id, "co_id", CO_ID, "order_date", o.date, "order_state", o.state, "order_num", o.id,
					"fee_order", o.fee, "mileage_saving", o.state == 6 ? (o.fee + o.costAdd) * MILEAGE_SAVING_PERCENT / 100 : 0,
					"mileage_using", o.couponMoney, "depart_name", o.depart, "arrive_name", o.arrive, "rider_num", o.riderNum,
					"rider_name", o.riderName, "rider_phone", o.riderPhone, "date_state2", o.dateText, "cost_type", o.costType,
					"coupon_type", o.couponType, "coupon_money", o.couponMoney, "app_order_id", o.id, "CostAdd", o.costAdd,
					"RiderDistance", o.riderNum > 0 ? "1.2km" : "", "RushTime", 0, "bUseFullMile", "1".equals(o.useFullMile) ? "True" : "False",
					"rider_id", o.riderNum));
		}
		return "[" + out + "]";
	}

	private String mileageOut(Customer c, Map<String, String> q)
	{
		int amount = num(q, "_mileage", 0);
		if (amount < MIN_MILEAGE_OUT) return ret(0, String.format("%,d원 이상부터 출금할 수 있습니다.", MIN_MILEAGE_OUT));
		if (amount > c.mileage) return ret(0, "보유 마일리지보다 많이 출금할 수 없습니다.");

		Map<String, Object> out = new LinkedHashMap<>();
		out.put("nid", m_next_id++);
		out.put("co_id", CO_ID);
		// o_mileage and n_mileage are the balance before and after this request; is_ok stays 0.
		out.put("o_mileage", c.mileage);
		out.put("n_mileage", c.mileage - amount);
		out.put("req_mileage", amount);
		out.put("memo", q.getOrDefault("_memo", ""));
		out.put("date", today("yyyy-MM-dd"));
		out.put("day", Integer.parseInt(today("yyyyMMdd")));
		out.put("is_ok", 0);
		out.put("bank", q.getOrDefault("_bank", ""));
		out.put("person_name", q.getOrDefault("_person_name", ""));
		out.put("account", q.getOrDefault("_account", ""));
		m_mileage_out.computeIfAbsent(c.id, k -> new ArrayList<>()).add(out);
		changeMileage(c, -amount, 3, "출금 요청");
		return ret(1, "출금 요청되었습니다.");
	}

	/** _CostAdd is the new surcharge, _CuponMoney the mileage now paid in all. */
	private String costAdd(Order o, Map<String, String> q)
	{
		// Once a rider has it (state 4 or later) the fee is fixed.
		if (o.state > 3) return ret(0, "배차된 오더는 요금을 바꿀 수 없습니다.");
		int mileage = num(q, "_CuponMoney", o.couponMoney);
		Customer c = byId(o.customerId);
		// Only the increase must be covered: raising 1000 to 3000 needs 2000 in the balance.
		if (mileage - o.couponMoney > c.mileage) return ret(0, "보유 마일리지가 부족합니다.");
		o.costAdd = num(q, "_CostAdd", o.costAdd);
		o.waiting = false;
		// The balance moves by old minus new: 1000 to 3000 takes 2000, 3000 to 1000 gives 2000
		// back.
		if (mileage != o.couponMoney) changeMileage(c, o.couponMoney - mileage, 2, "추가요금 (오더 " + o.id + ")");
		o.couponMoney = mileage;
		return ret(1, "요금이 변경되었습니다.");
	}

	private String paySet(Order o, Map<String, String> q)
	{
		Customer c = byId(o.customerId);
		int mileage = num(q, "_UseMileage", 0);
		// The mileage already on the order counts as available, since it is handed back as the new
		// amount is taken.
		if (mileage > c.mileage + o.couponMoney) return ret(0, "보유 마일리지가 부족합니다.");
		// Logs an entry even when the amount is unchanged, with a change of 0.
		changeMileage(c, o.couponMoney - mileage, 2, "결제 변경 (오더 " + o.id + ")");
		o.couponType = num(q, "_CuponType", o.couponType);
		o.couponMoney = mileage;
		o.useFullMile = q.getOrDefault("_bUseFullMile", o.useFullMile);
		return ret(1, "결제 방법이 변경되었습니다.");
	}

	private void changeMileage(Customer c, int amount, int jobType, String memo)
	{
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("NID", m_next_id++);
		e.put("CoID", CO_ID);
		// OCCash and NCCash hold the balance before and after; Date is text, date the int that
		// between filters on.
		e.put("OCCash", c.mileage);
		c.mileage += amount;
		e.put("NCCash", c.mileage);
		e.put("JobType", jobType);
		e.put("UserName", c.name);
		e.put("Memo", memo);
		e.put("Date", today("yyyy-MM-dd HH:mm"));
		e.put("date", Integer.parseInt(today("yyyyMMdd")));
		m_mileage_log.computeIfAbsent(c.id, k -> new ArrayList<>()).add(e);
	}

	private Customer byId(int id)
	{
		for (Customer c : m_customers.values()) if (c.id == id) return c;
		// Unknown ids throw, which handle turns into a ret_cd 0 answer.
		throw new IllegalArgumentException("no customer " + id);
	}

	// ---- Kakao Local API and route API over the place list ----

	private List<String[]> find(String query)
	{
		List<String[]> found = new ArrayList<>();
		// Every whitespace-separated word must occur, case-sensitively, in the name or address; a
		// blank query splits to one empty word and finds nothing.
		String[] words = query.trim().split("\\s+");
		for (String[] p : m_places)
		{
			boolean all = !words[0].isEmpty();
			for (String word : words) all &= p[0].contains(word) || p[1].contains(word);
			if (all) found.add(p);
		}
		return found;
	}

	private String local(String path, Map<String, String> q)
	{
		StringBuilder docs = new StringBuilder();
		if (path.endsWith("coord2address.json"))
		{
			// x is the longitude and y the latitude; the answer is the single nearest listed
			// place.
			double x = Double.parseDouble(q.get("x")), y = Double.parseDouble(q.get("y"));
			String[] near = null;
			for (String[] p : m_places)
				if (near == null || meters(x, y, lon(p), lat(p)) < meters(x, y, lon(near), lat(near))) near = p;
			append(docs, obj("address", obj("address_name", near[1], "region_1depth_name", near[2],
					"region_2depth_name", near[3], "region_3depth_name", near[4])));
		}
		else
		{
			// keyword.json answers carry the place name; address searches carry only the address.
			for (String[] p : find(q.getOrDefault("query", "")))
				append(docs, path.endsWith("keyword.json")
						? obj("place_name", p[0], "address_name", p[1], "x", p[5], "y", p[6])
						: obj("address_name", p[1], "x", p[5], "y", p[6]));
		}
		return "{\"documents\":[" + docs + "]}";
	}

	private String route(Map<String, String> q)
	{
		// A straight-line distance, not a road one, sent as text in totalDistance and as a number
		// in distance.
		int meters = (int) meters(Double.parseDouble(q.get("startX")), Double.parseDouble(q.get("startY")),
				Double.parseDouble(q.get("endX")), Double.parseDouble(q.get("endY")));
		return "{\"type\":\"FeatureCollection\",\"features\":["
				+ obj("type", "Feature", "geometry", obj("type", "Point"), "properties", obj("totalDistance", "" + meters)) + ","
				+ obj("type", "Feature", "geometry", obj("type", "LineString"), "properties", obj("distance", meters)) + "]}";
	}

	private static double lon(String[] p) { return Double.parseDouble(p[5]); }
	private static double lat(String[] p) { return Double.parseDouble(p[6]); }

	/** Great-circle distance in meters. */
	public static double meters(double lon1, double lat1, double lon2, double lat2)
	{
		// Haversine formula on a sphere of radius 6371000 m; the longitude comes before the
		// latitude in each pair.
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- pages and images ----

	private String page(String path, Map<String, String> q)
	{
		if (path.contains("/agree/"))
			return "<html><body><h3>서비스 이용약관</h3><p>퀵배송 서비스는 고객이 요청한 물품을 기사가 배송하는 서비스입니다. "
					+ "주문 접수와 배송을 위해 휴대폰 번호와 위치 정보를 사용합니다.</p></body></html>";
		if (path.contains("/sample/"))
			return "<html><body><h3>카드 등록</h3><p>이 결제 대행은 대역이라 카드를 등록하지 않습니다.</p>"
					+ "<a href=\"evnonia://jinjubarosearch?url=" + URLEncoder.encode("카드를 등록하지 않았습니다.", StandardCharsets.UTF_8).replace("+", "%20")
					+ "\">돌아가기</a></body></html>";
		if (path.contains("/flower/")) return "<html><body><h3>꽃배달</h3><p>꽃과 화환을 배달합니다.</p></body></html>";
		if (path.contains("/home/")) return "<html><body><h3>퀵배송</h3><p>빠르고 안전한 배송</p></body></html>";
		return "<html><body>not found</body></html>";
	}

	private static byte[] image(Color color) throws IOException
	{
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- small helpers: queries and JSON ----

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String part : raw.split("&"))
		{
			int eq = part.indexOf('=');
			// Parts without = or with an empty name are dropped; values are decoded but names are
			// not, and a repeated name keeps its last value.
			if (eq > 0) q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static int num(Map<String, String> q, String key, int def)
	{
		try
		{
			// An absent key or a value that is not an int both fall back to def.
			return Integer.parseInt(q.get(key).trim());
		}
		catch (RuntimeException e)
		{
			return def;
		}
	}

	private static boolean bool(Map<String, String> q, String key)
	{
		String v = q.getOrDefault(key, "0");
		// Only 1 or true in any case counts as true; absent means false.
		return v.equals("1") || v.equalsIgnoreCase("true");
	}

	private static String today(String format)
	{
		// A new SimpleDateFormat per call, so the handler threads never share one; the JVM's
		// default time zone applies.
		return new SimpleDateFormat(format).format(new Date());
	}

	private static String between(List<Map<String, Object>> rows, String key, int from, int to)
	{
		StringBuilder out = new StringBuilder();
		if (rows != null)
			for (Map<String, Object> row : rows)
			{
				int day = (Integer) row.get(key);
				if (day >= from && day <= to) append(out, json(row));
			}
		return "[" + out + "]";
	}

	private static String ret(long cd, String msg)
	{
		return arr(obj("ret_cd", cd, "ret_msg", msg));
	}

	private static String obj2(Object... kv)
	{
		return arr(obj(kv));
	}

	private static String arr(String item)
	{
		return "[" + item + "]";
	}

	private static void append(StringBuilder list, String item)
	{
		if (list.length() > 0) list.append(',');
		list.append(item);
	}

	private static String obj(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		// Keys at even positions, each followed by its value; insertion order is kept in the
		// output.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return json(m);
	}

	private static String json(Map<String, Object> m)
	{
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, Object> e : m.entrySet())
		{
			if (out.length() > 1) out.append(',');
			out.append('"').append(e.getKey()).append("\":");
			Object v = e.getValue();
			// Numbers, booleans and any string starting with { go in unquoted, which is how an
			// obj() result nests inside another.
			if (v instanceof Number || v instanceof Boolean || (v instanceof String && ((String) v).startsWith("{")))
				out.append(v);
			else
				out.append('"').append(String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")).append('"');
		}
		return out.append('}').toString();
	}

	private static byte[] utf8(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
