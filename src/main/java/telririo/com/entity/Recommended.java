/*
 * Plain holder for one recommended item. Every field is kept as a String exactly as set, with no
 * parsing or checks, including id, sign, tip and cid, which ContentEntity stores as numbers.
 */
package telririo.com.entity;

public class Recommended {
	private String title;
	/**
	 * Kept as text, so comparing two ids compares strings, not numbers.
	 */
	private String id;
	private String sign;
	private String tip;
	private String thum1;
	private String thum2;
	private String thum3;
	private String link;
	private String date;
	private String cid;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public void setThum1(String thum1) {
		this.thum1 = thum1;
	}
	public void setThum2(String thum2) {
		this.thum2 = thum2;
	}
	public void setThum3(String thum3) {
		this.thum3 = thum3;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	 
	 /**
	  * Leaves every field null until its setter is called.
	  */
	 public Recommended(){}
	 
	public String getTitle() {
		return title;
	}
	
	public String getId() {
		return id;
	}	
	
	public String getSign() {
		return sign;
	}
	
	public String getTip() {
		return tip;
	}
	
	public String getThum1() {
		return thum1;
	}
	
	public String getThum2() {
		return thum2;
	}
	
	public String getThum3() {
		return thum3;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getDate() {
		return date;
	}	
	
	public String getCid() {
		return cid;
	}

}
