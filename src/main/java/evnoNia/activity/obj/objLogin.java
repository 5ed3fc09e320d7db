package evnoNia.activity.obj;

/**
 * Plain field holder for the values of a login result. It covers customer and company ids, mileage
 * limits and points, contact strings, notification and payment flags, cost figures, version,
 * notice data, and a result code and message. Every field has a default, so a value that is never
 * set keeps it.
 */
public class objLogin {
	public int CustomerID =0;
	public int CoID =0;
	public int MileagePoint =0;
	public int MinMileageUse = 0;
	public int MinMileageOut = 0;
	public String CoTel ="";
	public String SMSRecommender ="";
	public String CName ="";
	public int nOrderCnt = 0;
	public String OrderMsg ="";
	public String AppName = "";
	public String ParentHP = "";
	public String BillKey ="";
	public String EMail ="";
	/**
	 * The three opt-out flags default to false, so push, SMS and calls count as allowed until set.
	 */
	public boolean bNoPush = false;
	public boolean bNoSms = false;
	public boolean bNoCall = false;
	/**
	 * These feature flags default to true, so each one counts as enabled unless a value turns it
	 * off.
	 */
	public boolean bParent = true;
	public boolean bMileage = true;
	public boolean bCard = true;
	public boolean bBankOut = true;
	public boolean bCostView = false;
	public String CardName ="";
	public int nCost =0;
	public int nCostTong =0;
	public String DefPay ="";
	public String DefTongPay ="";
	public int nQuickMoney1 = 0;
	public int nQuickMoney2 = 0;
	
	/**
	 * The result code starts at 0 with an empty message until set.
	 */
	public int RetCd = 0;
	public String RetMsg ="";
	
	public int nVersion = 0;
	
	public int nReadCnt = 0;
	public String BankOutAlert1 = "";
	public String BankOutAlert2 = "";
	public String AppFlowerUri = "";
	public String HomePageUri = "";
	
	public int CType = 0;
	public int XPos = 0;
	public int YPos = 0;
	
	/**
	 * An int, not a boolean, so checks compare it as a number.
	 */
	public int bUseCostAdd = 0;
	public String WayPointMsg = "";
	
	public String Mid = "";
	
	public int NoticeFlag = 0;
	public String NoticeMsg = "";
}
